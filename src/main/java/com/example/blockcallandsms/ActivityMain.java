/*
 * Manages a list of blacklist entries, with a panel below it (ln) that is swapped among an add
 * button, an add form, and an edit form for a tapped entry. Each layout method reloads the list,
 * empties ln, inflates the new panel, and finds its widgets through the fragment's root view. Add
 * and edit both reject a blank number and duplicates, remove spaces and dashes, save through
 * Function, and return to the add-button panel. A number can be filled in from a contact picker,
 * handled in onActivityResult, or from a call-log dialog. lv, arr, adapter and activity are
 * static, so loadListView needs no instance, but it works only after onCreateView has set them.
 */
package com.example.blockcallandsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import norlalin.abcd.blockcall.blocksms.R;

import java.util.ArrayList;

import ph.privemex.BlackList;
import ph.privemex.BlackListAdapter;
import ph.privemex.Function;

public class ActivityMain extends Fragment{
	
	static ListView lv;
	Button add;
	EditText Name,phoneNumber;
	LinearLayout ln;
	
	/**
	 * onActivityResult checks this code to know the result comes from the contact picker started
	 * by the add or edit panel.
	 */
	int PICK_CONTACT_REQUEST = 105;
	
	/**
	 * Decides in input_dialog where "***" goes: 1 puts it before the typed text, and any other
	 * value puts it after. It starts at 0.
	 */
	int flagButton = 0;
	
	View view;
	 public static Fragment fragment;
	
	 /**
	  * onItemClick reads arr.get(position), so arr must be the same list the adapter was built
	  * from. loadListView sets both together to keep this true.
	  */
	 static ArrayList<BlackList> arr = new ArrayList<BlackList>();
	static BlackListAdapter adapter;
	/**
	 * Set in onCreateView before loadListView first runs, because loadListView uses it for the
	 * context and for the adapter.
	 */
	static Activity activity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_main, container, false);
		
		ln = (LinearLayout)view.findViewById(R.id.main_linear);
		lv =(ListView)view.findViewById(R.id.main_list);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				// The tapped position is turned into an entry id through arr, and the edit panel
				// then loads that entry again by id.
				int id = arr.get(position).getId();
				layoutEdit(id);
				
			}
		});
		
		activity = getActivity();
		
		loadListView(); 
		layoutMain();
		return view;
	}
	
	
	/**
	 * Fetches the full list again and sets a new adapter on the shared ListView each time, so any
	 * add, edit, or delete shows up after this call.
	 */
	public static void loadListView() {
		
		arr = Function.getAllBlackList(activity.getApplicationContext());	
		adapter = new BlackListAdapter(activity, R.layout.custom_listview_contact_list, arr);  
		lv.setAdapter(adapter);
		
	}
	
	//layoutMain
	public void layoutMain(){
		loadListView(); 
		// ln holds one panel at a time. Emptying it first means view.findViewById below finds the
		// widgets of the panel just added.
		ln.removeAllViews();
		
		// Inflated with no parent and attached by the addView call, so layout params come from ln.
		View itemView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.button_add, null, false);
		ln.addView(itemView);
		
		// Searched from the root view, which works because itemView is now inside ln, within that
		// root.
		Button add=(Button) view.findViewById(R.id.main_add);
		
		add.setOnClickListener(new View.OnClickListener() {										
			@Override
			public void onClick(View v) {
				layoutAdd();
			}
		});

	}
	
	//layout Add
	
	public void layoutAdd(){
		loadListView(); 
		ln.removeAllViews();
		
		View itemView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.activity_add, null, false);
		ln.addView(itemView);
		
		Button contact=(Button) view.findViewById(R.id.add_contact);
		Button callLog=(Button) view.findViewById(R.id.add_calllog);
		add=(Button) view.findViewById(R.id.add_add);
		Button cancel=(Button) view.findViewById(R.id.add_cancel);

		Name=(EditText)view.findViewById(R.id.add_name);
		phoneNumber=(EditText)view.findViewById(R.id.add_phoneNumber);
		
		// These are final so the click listeners below can read their checked state when clicked.
		final CheckBox blockCall = (CheckBox)view.findViewById(R.id.add_blockCall);
		final CheckBox blockSMS = (CheckBox)view.findViewById(R.id.add_blockSMS);
		
		//listenner
		contact.setOnClickListener(new View.OnClickListener() {										
			@Override
			public void onClick(View v) {
				// Setting the phone content type makes the picker return a phone data row. The
				// result arrives in onActivityResult under PICK_CONTACT_REQUEST.
				Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				pickContactIntent.setType(Phone.CONTENT_TYPE);					
				startActivityForResult(pickContactIntent, PICK_CONTACT_REQUEST);
			}
		});
		
		callLog.setOnClickListener(new View.OnClickListener() {										
			@Override
			public void onClick(View v) {
				getCallLog();
			}
		});
		
		add.setOnClickListener(new View.OnClickListener() {										
			@Override
			public void onClick(View v) {
				// A number made only of spaces counts as empty, as it would be once whitespace is
				// stripped.
				if(phoneNumber.getText().toString().trim().compareTo("") ==0)
				{
					Function.display(getActivity().getApplicationContext(), getResources().getString(R.string.sdt_trong));
				}	
				else if(Function.checkExistPhoneNumber(getActivity().getApplicationContext(), phoneNumber.getText().toString().replaceAll("\\s", ""))){
					Function.display(getActivity().getApplicationContext(), getResources().getString(R.string.sdt_da_co_trong_danh_sach));
				}
				else{
					// The stored number has all whitespace and dashes removed, so " 090-12 34 "
					// becomes "0901234". The name is trimmed.
					BlackList blacklist= new BlackList(Name.getText().toString().trim(), phoneNumber.getText().toString().replaceAll("\\s", "").replaceAll("-", ""), blockCall.isChecked(), blockSMS.isChecked());
					Function.addPhoneNumber(getActivity().getApplicationContext(), blacklist);
					// The fields are cleared before the panel switch, and a message reports
					// success.
					Name.setText("");
					phoneNumber.setText("");
					Function.display(getActivity().getApplicationContext(), getResources().getString(R.string.them_thanh_cong));
					loadListView(); 
					layoutMain();
				}	
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {										
			@Override
			public void onClick(View v) {
				layoutMain();
			}
		});
	}
	
	public void layoutEdit(int id){
		loadListView(); 
		ln.removeAllViews();
		
		View itemView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.activity_edit, null, false);
		ln.addView(itemView);
		
		// Fetched once when the panel opens. Delete and edit both act on this object's id.
		final BlackList existing=Function.getBlacklistById(getActivity().getApplicationContext(), id);
		
		Button contact=(Button) view.findViewById(R.id.edit_contact);
		Button callLog=(Button) view.findViewById(R.id.edit_calllog);
		Button delete=(Button) view.findViewById(R.id.edit_delete);
		Button edit=(Button) view.findViewById(R.id.edit_edit);
		Button cancel=(Button) view.findViewById(R.id.edit_cancel);

		Name=(EditText)view.findViewById(R.id.edit_name);
		phoneNumber=(EditText)view.findViewById(R.id.edit_phoneNumber);
		
		final CheckBox blockCall = (CheckBox)view.findViewById(R.id.edit_blockCall);
		final CheckBox blockSMS = (CheckBox)view.findViewById(R.id.edit_blockSMS);
		// The form starts with the entry's saved values, so an edit that changes nothing saves the
		// same data.
		Name.setText(existing.getName());
		phoneNumber.setText(existing.getPhone());
		blockSMS.setChecked(existing.getBlockSMS());
		blockCall.setChecked(existing.getBlockCall());
		contact.setOnClickListener(new View.OnClickListener() {										
			@Override
			public void onClick(View v) {
				Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				pickContactIntent.setType(Phone.CONTENT_TYPE);					
				startActivityForResult(pickContactIntent, PICK_CONTACT_REQUEST);
			}
		});
		
		callLog.setOnClickListener(new View.OnClickListener() {										
			@Override
			public void onClick(View v) {
				getCallLog();
			}
		});
		
		delete.setOnClickListener(new View.OnClickListener() {										
			@Override
			public void onClick(View v) {
				// Deletes the entry as it was loaded when the panel opened, not what the form now
				// shows.
				Function.deleteBlacklist(getActivity().getApplicationContext(), existing);
				Function.display(getActivity().getApplicationContext(), getResources().getString(R.string.xoa_thanh_cong));
				loadListView(); 
				
				MainActivity.loadStartappAds();
				layoutMain();
			}
		});
		
		edit.setOnClickListener(new View.OnClickListener() {										
			@Override
			public void onClick(View v) {
				if(phoneNumber.getText().toString().trim().compareTo("") ==0)
				{
					Function.display(getActivity().getApplicationContext(), getResources().getString(R.string.sdt_trong));
				}
				else{
					// This entry counts itself only while it keeps its own number, so any other
					// entry with the number refuses the save.
					String number = phoneNumber.getText().toString().replaceAll("\\s", "").replaceAll("-", "");
					// Example: the number is unchanged and only this entry has it, so the count is
					// 1, and 1 > 1 is false, so it saves. If the number is changed to one another
					// entry holds, the count is 1, and 1 > 0 is true, so it is refused.
					if(Function.countExistPhoneNumber(getActivity().getApplicationContext(), number)>(number.equals(existing.getPhone())?1:0)){
						Function.display(getActivity().getApplicationContext(), getResources().getString(R.string.sdt_da_co_trong_danh_sach));
					}
					else{
						// Reuses existing.getId() so the update replaces this entry instead of
						// adding a new one.
						BlackList blacklist= new BlackList(existing.getId(), Name.getText().toString().trim(), number, blockCall.isChecked(), blockSMS.isChecked());
						Function.updatePhoneNumber(getActivity().getApplicationContext(), blacklist);
						phoneNumber.setText("");
						Function.display(getActivity().getApplicationContext(), getResources().getString(R.string.sua_thanh_cong));
						loadListView(); 
						
						MainActivity.loadStartappAds();
						layoutMain();
					}
				}
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {										
			@Override
			public void onClick(View v) {
				layoutMain();
			}
		});
	}
	
	/**
	 * Queries the call log for numbers, newest first, and shows them in a dialog backed by the
	 * cursor. Picking one puts the formatted number into whichever phoneNumber field the add or
	 * edit panel last assigned. The query needs the call-log read permission.
	 */
	@SuppressWarnings("deprecation")
	public void getCallLog(){
		
		String[] callLogFields = { android.provider.CallLog.Calls._ID, android.provider.CallLog.Calls.NUMBER, android.provider.CallLog.Calls.CACHED_NAME };
        // Sorting by date descending makes dialog item 0 the most recent call.
        String viaOrder = android.provider.CallLog.Calls.DATE + " DESC";
        String WHERE = android.provider.CallLog.Calls.NUMBER + " >0";
        final Cursor callLog_cursor = getActivity().getContentResolver().query(      
        	android.provider.CallLog.Calls.CONTENT_URI, 
            callLogFields, 
            WHERE, 
            null, 
            viaOrder);
        
        AlertDialog.Builder myversionOfCallLog = new AlertDialog.Builder(getActivity());  
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialogInterface, int item) {  
                // The item index equals the cursor row, because setCursor built the items from
                // this cursor in order.
                callLog_cursor.moveToPosition(item);  
                Log.d("calllog", callLog_cursor.getString(callLog_cursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER)));
                
                phoneNumber.setText(Function.formatPhoneNumber(getActivity().getApplicationContext(),callLog_cursor.getString(callLog_cursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER))));
               
                // Picking an item closes the cursor; cancelling the dialog closes it below.
                callLog_cursor.close();  
            }  
        };  
        // Each dialog item is labelled with that row's NUMBER column.
        myversionOfCallLog.setCursor(callLog_cursor, listener, android.provider.CallLog.Calls.NUMBER);
        myversionOfCallLog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                callLog_cursor.close();
            }
        });
        myversionOfCallLog.setTitle("Choose from Call Log");
        myversionOfCallLog.create().show();
	}
	
	/**
	 * Asks for phone-type text in a dialog that only its buttons can close. Ok writes the trimmed
	 * input into phoneNumber with "***" added, so " 0901 " with flagButton 0 becomes "0901***".
	 */
	public void input_dialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	 final EditText input = new EditText(getActivity());
    	 input.setInputType(InputType.TYPE_CLASS_PHONE);
         
    	 
         builder.setView(input);
         
    	// Back and taps outside the dialog do not close it, so only Ok or cancel ends it.
    	builder.setCancelable(false);
    	builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	if(flagButton==1)
		    		phoneNumber.setText("***"+input.getText().toString().trim());
		    	else	
		    		phoneNumber.setText(input.getText().toString().trim()+"***");
		    		
		    }
		});

    builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {           
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        dialog.cancel();
		    }
		});
    
    
		builder.show();
        
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (requestCode == PICK_CONTACT_REQUEST) {
	        if (resultCode == Activity.RESULT_OK) {
	            // A managedQuery cursor is tied to the activity, which handles its lifecycle, so
	            // it is not closed here.
	            Cursor cur = getActivity().managedQuery(data.getData(), null, null, null, null);
	            if (cur.getCount() > 0) {
	                while (cur.moveToNext()) {
	                    // The picked row's id is added to Phone.CONTENT_URI to read that phone
	                    // row's name and number.
	                    String id = cur.getString(cur.getColumnIndex(BaseColumns._ID));
	                    Uri myPhoneUri = Uri.withAppendedPath(
	                            Phone.CONTENT_URI, id);

	                    Cursor phoneCursor = getActivity().managedQuery(myPhoneUri, null, null,
	                            null, null);
	                    phoneCursor.moveToFirst();
	                    // Each row overwrites Name and phoneNumber, so the last row read is what
	                    // stays in the form.
	                    while (!phoneCursor.isAfterLast()) {
	                        String name = phoneCursor.getString(phoneCursor
	                                .getColumnIndexOrThrow(Phone.DISPLAY_NAME));
	                        name=name.trim();
	                        String phonenumber = phoneCursor.getString(phoneCursor
	                                .getColumnIndexOrThrow(Phone.NUMBER));
	                        // Only dashes are removed here. Spaces stay until add or edit removes
	                        // them on save.
	                        phonenumber=phonenumber.replaceAll("-", "");
	                        
	                       Name.setText(name);
	                        phoneNumber.setText(phonenumber);
	            			phoneCursor.moveToNext();
	                    }
	                }
	            }
	        }
	    }
	}

}
