/*
 * Builds a settings screen with two checkboxes and two number fields, fills them through Function
 * when the view is created, and then writes each change back through Function as soon as it
 * happens. A checkbox change stores 1 or 0, and a number field stores its parsed int after every
 * edit. There is no save step, so the stored values follow the widgets as the user changes them.
 */
package com.example.blockcallandsms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import norlalin.abcd.blockcall.blocksms.R;

import ph.privemex.Function;

public class ActivityConfig extends Fragment{
	EditText blockSMSCount,blockCallCount;
	CheckBox blockSMSOutContact, blockCallOutContact;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself, and attaching it here as well would add it twice.
		View view = inflater.inflate(R.layout.activity_config, container,false);
		blockSMSOutContact = (CheckBox)view.findViewById(R.id.config_blockSMSOutContact);
		blockCallOutContact = (CheckBox)view.findViewById(R.id.config_blockCallOutContact);
		blockSMSCount = (EditText)view.findViewById(R.id.config_blockSMSCount);
		blockCallCount = (EditText)view.findViewById(R.id.config_blockCallCount);
		
		// default
		if(Function.checkBlockSMSOutContact(getActivity().getApplicationContext())==true){
			blockSMSOutContact.setChecked(true);
		}
		if(Function.checkBlockCallOutContact(getActivity().getApplicationContext())==true){
			blockCallOutContact.setChecked(true);
		}
		// Both fields are filled before their TextWatchers are added below, so putting the stored
		// text in here does not run afterTextChanged and save the same value again.
		blockSMSCount.setText(String.valueOf(Function.readIntPre(getActivity().getApplicationContext(), "blockSMSCount", 0)));
		blockCallCount.setText(String.valueOf(Function.readIntPre(getActivity().getApplicationContext(), "blockCallCount", 0)));
		
		//listener
		blockSMSOutContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Every toggle stores 1 when checked and 0 when unchecked under "blockSMS".
				if(isChecked==true){
					Function.savePre(getActivity().getApplicationContext(), "blockSMS", 1);
				}else{
					Function.savePre(getActivity().getApplicationContext(), "blockSMS", 0);
				}
				
			}
		});
		
		blockCallOutContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same mapping as the SMS box, under "blockCall".
				if(isChecked==true){
					Function.savePre(getActivity().getApplicationContext(), "blockCall", 1);
				}else{
					Function.savePre(getActivity().getApplicationContext(), "blockCall", 0);
				}
				
			}
		});		
		
		//2 edittext 
		
		blockSMSCount.addTextChangedListener(new TextWatcher() {	
			
			// TextWatcher requires all three callbacks, but only afterTextChanged does any work.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A blank or all-space field skips the save, so the last stored number stays. For
				// example, backspacing "12" saves 1 when the text becomes "1" and then saves
				// nothing at "", which leaves 1 stored.
				if(!blockSMSCount.getText().toString().trim().equals("")){
					// Text that is not a plain int, such as a value above 2147483647, saves
					// nothing either.
					try{
						// The blank check trims, but the parse uses the untrimmed text. So "5 "
						// passes the check, then throws, and the empty catch drops it. "-3" parses
						// and is saved as -3.
						Function.savePre(getActivity().getApplicationContext(), "blockSMSCount", Integer.valueOf(blockSMSCount.getText().toString()));
					}catch(NumberFormatException e){
					}
				}
				
			}
		});
		
		blockCallCount.addTextChangedListener(new TextWatcher() {	
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as the SMS field: blank text, or text that is not a plain int, leaves
				// the stored "blockCallCount" unchanged.
				if(!blockCallCount.getText().toString().trim().equals("")){
					try{
						Function.savePre(getActivity().getApplicationContext(), "blockCallCount", Integer.valueOf(blockCallCount.getText().toString()));
					}catch(NumberFormatException e){
					}
				}
				
			}
		});
		
		
		// The listeners keep using getActivity() after this returns, so each save runs while the
		// fragment is attached.
		return view;
		
	}
	

}
