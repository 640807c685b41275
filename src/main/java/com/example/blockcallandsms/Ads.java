/*
 * Builds a list of app links from three parallel resource arrays of package names, display names
 * and icons, matched by index. Each row holds an icon and a cyan label, and tapping either one
 * opens the store listing for that package. It first tries a market: address and, if no app
 * handles that, opens a web address instead. The number of rows follows the length of the
 * package-name array.
 */
package com.example.blockcallandsms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import norlalin.abcd.blockcall.blocksms.R;

public class Ads extends Fragment{
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// final so the click listeners created in the loop can read it.
		final String[] pakageName = getActivity().getResources().getStringArray(R.array.pakageName);
		
		String[] appName = getActivity().getResources().getStringArray(R.array.appName);
		TypedArray icon = getActivity().getResources().obtainTypedArray(R.array.icon);
		
		View view = inflater.inflate(R.layout.activity_ads, container, false);
		LinearLayout ln = (LinearLayout)view.findViewById(R.id.lnAds);
		
		
		// appName and icon are read with the same index, so each needs at least as many entries as
		// pakageName.
		for(int i=0; i<pakageName.length; i++){
			// The listeners keep their own copy of the index, because i keeps changing after each
			// one is created.
			final int index = i;
			LinearLayout linear = new LinearLayout(getActivity().getApplicationContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			ImageView image = new ImageView(getActivity().getApplicationContext());
			// A 0 fallback is passed in case the entry at this index is not a resource.
			image.setImageResource(icon.getResourceId(index, 0));
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			image.setOnClickListener(new View.OnClickListener() {										
				@Override
				public void onClick(View v) {
					try {
					    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pakageName[index])));
					} catch (ActivityNotFoundException anfe) {
					    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+pakageName[index])));
					}
				}
			});
			
			TextView text =new TextView(getActivity().getApplicationContext());
			text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			text.setText(appName[index]);
			// The icon and the label start the same two intents, so the whole row acts as one
			// link.
			text.setTextColor(Color.parseColor("#00FFFF"));
			text.setOnClickListener(new View.OnClickListener() {										
				@Override
				public void onClick(View v) {
					try {
					    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pakageName[index])));
					} catch (ActivityNotFoundException anfe) {
					    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+pakageName[index])));
					}
				}
			});  
			
			linear.setLayoutParams(params);
			linear.addView(image);
			linear.addView(text);
			ln.addView(linear);
		}
		// The TypedArray is released only after the loop has read every icon id. It must not be
		// used after this point.
		icon.recycle();
		
		return view;
	}

}
