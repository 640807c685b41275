/*
 * Builds an alert titled with the number from the "phonenumber" extra; Call hands it to the dialer
 * as a tel: URI and SMS to a messaging app as an smsto: URI.
 */
package com.example.blockcallandsms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Dialog about the number of a tapped log row: call it back, send it an SMS, or cancel. The
 * activity closes with the dialog.
 */
public class ActivityDialog extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must not be null, so an intent without extras fails here before any dialog
		// is built.
		final String phonenumber = getIntent().getExtras().getString("phonenumber");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(phonenumber);
		builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenumber)));
			}
		});
		builder.setNeutralButton("SMS", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phonenumber)));
			}
		});
		// Cancel has no listener, but like the other buttons it closes the dialog, and the dismiss
		// listener below then finishes the activity.
		builder.setNegativeButton("Cancel", null);

		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}
}
