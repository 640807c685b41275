/*
 * Binds a list of blacklist entries to list rows. Each getView call inflates the given layout,
 * fills in the name and phone, and hides the call or SMS icon when that kind of blocking is off.
 * The adapter and its base class share the list object passed to the constructor.
 */
package ph.privemex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import norlalin.abcd.blockcall.blocksms.R;

import java.util.ArrayList;

public class BlackListAdapter extends ArrayAdapter<BlackList>{

    Activity context = null;
    ArrayList<BlackList> arr = null;
    int layoutId;

    public BlackListAdapter(Activity context, int layoutId, ArrayList<BlackList> arr)
    {
        super(context, layoutId, arr);
        this.context = context;
        this.layoutId = layoutId;
        this.arr = arr;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated for every position, so an icon hidden for one entry never carries
		// over to another and visibility never needs resetting.
		View row = inflater.inflate(this.layoutId, null);
		
		if (arr.size() > 0 && position >= 0)
        {
			TextView txtName = (TextView) row.findViewById(R.id.customcontactlist_name);
            TextView txtPhone = (TextView) row.findViewById(R.id.customcontactlist_phone);
            
            ImageView ivBlockCall = (ImageView) row.findViewById(R.id.customcontactlist_blockCall);
            ImageView ivBlockSMS = (ImageView) row.findViewById(R.id.customcontactlist_blockSMS);

            BlackList contact = arr.get(position);
            txtName.setText(contact.getName());
            txtPhone.setText(contact.getPhone());
            
            if(!contact.getBlockCall()){
            	// INVISIBLE rather than GONE keeps the icon's space in the row.
            	ivBlockCall.setVisibility(View.INVISIBLE);
            }
            
            if(!contact.getBlockSMS()){
            	ivBlockSMS.setVisibility(View.INVISIBLE);
            }
        }

		return(row);
	}
}
