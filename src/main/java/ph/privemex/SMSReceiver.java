package ph.privemex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

/**
 * Stops incoming SMS from numbers that checkSMSBlacklist matches and records each one in the
 * database; other messages pass on to the next receiver.
 */
public class SMSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any failure, such as an intent with no pdus, is logged, and the message then passes on
		// unblocked.
		try {
			Bundle bundle = intent.getExtras();
			Object[] pdus = (Object[]) bundle.get("pdus");
			String phonenumber = "";
			String content = "";
			// A long message comes as several parts of one broadcast; they make one SMS.
			for (int i = 0; i < pdus.length; i++) {
				SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[i]);
				// Every part carries the sender, and the one read last is kept.
				phonenumber = message.getOriginatingAddress();
				content += message.getMessageBody();
			}
			Log.d("sms", "incomming sms from " + phonenumber);
			// Formatted before the check and the save, so the log stores the same form that the
			// blacklist matches on.
			phonenumber = Function.formatPhoneNumber(context, phonenumber);
			if (Function.checkSMSBlacklist(context, phonenumber)) {
				Log.d("sms", "block incomming sms from " + phonenumber);
				Function.addSMS(context, new SMS(phonenumber, content, System.currentTimeMillis()));
				// Keeps lower-priority receivers from getting the message. This takes effect only
				// in an ordered broadcast.
				abortBroadcast();
			}
		} catch (Exception e) {
			Log.e("SMS Receive Error", " " + e);
		}
	}
}
