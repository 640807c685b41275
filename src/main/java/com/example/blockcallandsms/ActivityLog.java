/*
 * Shows either SMS entries or call entries from Function in a single list, and two buttons switch
 * between the modes. smsSelect decides which pair of lists loadCallLogLV fetches. arr holds the
 * display strings and PhoneArr the matching numbers at the same positions, so tapping row n opens
 * ActivityDialog with PhoneArr's nth number. Clear deletes the log now in view and then reloads.
 */
package com.example.blockcallandsms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import norlalin.abcd.blockcall.blocksms.R;

import java.util.ArrayList;

import ph.privemex.Function;

public class ActivityLog extends Fragment{
	ListView lv;	
	ArrayList<String> arr = new ArrayList<String>();
	ArrayList<String> PhoneArr = new ArrayList<String>();
	
	Button call,sms, clear,back;
		
	ArrayAdapter<String> adapter = null;
	/**
	 * Starts true, so the first load in onCreateView shows the SMS entries.
	 */
	public boolean smsSelect = true;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_log, container, false);
		
		lv =(ListView)view.findViewById(R.id.log_lv);
		call =(Button)view.findViewById(R.id.LogCall);
		sms =(Button)view.findViewById(R.id.LogSMS);
		
		clear =(Button)view.findViewById(R.id.log_clear);
		
		call.setOnClickListener(new View.OnClickListener() {								
			@Override
			public void onClick(View v) {
				// The button for the mode now shown is disabled and the other is enabled, so only
				// a real switch can be clicked. The list is then reloaded for the new mode.
				smsSelect = false;
				sms.setEnabled(true);
				call.setEnabled(false);
				loadCallLogLV();
			}
		});
		
		sms.setOnClickListener(new View.OnClickListener() {								
			@Override
			public void onClick(View v) {
				smsSelect = true;
				sms.setEnabled(false);
				call.setEnabled(true);
				loadCallLogLV();
			}
		});
		
		clear.setOnClickListener(new View.OnClickListener() {								
			@Override
			public void onClick(View v) {
				// Reads smsSelect at click time, so only the log currently in view is deleted.
				if(smsSelect)
					Function.deleteAllSMS(getActivity().getApplicationContext());
				else
					Function.deleteAllCall(getActivity().getApplicationContext());
				
				MainActivity.loadStartappAds();
				// Reloading right after the delete makes the list show what Function returns now,
				// not the old arr.
				loadCallLogLV();
			}
		});
				
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {								
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// PhoneArr.get(position) depends on PhoneArr matching arr row for row.
				// loadCallLogLV replaces both lists together to keep them aligned.
				Intent i = new Intent(getActivity(), ActivityDialog.class);
    			Bundle b = new Bundle();
    			b.putString("phonenumber", PhoneArr.get(position));
    			i.putExtras(b);
    			startActivity(i);
				
			}
		});
		
		loadCallLogLV();
		
		return view;
	}
	
	
	/**
	 * Replaces arr and PhoneArr and builds a new adapter on each call instead of changing the old
	 * one. Rows use the platform's single-line item layout.
	 */
	public void loadCallLogLV(){
		if(smsSelect){
			arr = Function.getStrAllSMS(getActivity().getApplicationContext());
			PhoneArr = Function.getPhoneAllSMS(getActivity().getApplicationContext());
			adapter =new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, arr);
		}else{
			arr = Function.getStrAllCall(getActivity().getApplicationContext());
			PhoneArr = Function.getPhoneAllCall(getActivity().getApplicationContext());
			adapter =new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, arr);
		}
		lv.setAdapter(adapter);
	}
	
	
	
		
	
}
