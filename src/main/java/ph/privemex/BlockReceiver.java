/*
 * On each broadcast it registers a call-state listener on the system TelephonyManager. When the
 * phone rings from a number marked for call blocking, the listener ends the call and records the
 * number and time in the call log. Any state other than ringing unregisters the listener, so it
 * stays active only until the state leaves ringing.
 */
package ph.privemex;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class BlockReceiver extends BroadcastReceiver {

	public Context pContext = null;

	public TelephonyManager tm = null;
	public CallListener calllistener = new CallListener();
	public Context mcontext;
	/**
	 * Counts blocked calls handled by this receiver object; the call is written to the log only
	 * while it is 1, that is, for the first one.
	 */
	public double flag=1;
	@Override
	public void onReceive(Context context, Intent intent) {
		mcontext=context;
		try {
			pContext = context;
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			tm.listen(calllistener, PhoneStateListener.LISTEN_CALL_STATE);

		} catch (Exception e) 
		{
			Log.e("Phone Receive Error", " " + e);
		}
	}

    public class CallListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) 
		{
			super.onCallStateChanged(state, incomingNumber);
			if (state == TelephonyManager.CALL_STATE_RINGING) 
			{
				Log.d("call", "incomming call from " + incomingNumber);
				// The number is normalized by Function.formatPhoneNumber before the lookup, and
				// the same normalized form is what gets stored in the Call record.
				if(Function.checkCallBlacklist(pContext, Function.formatPhoneNumber(pContext, incomingNumber))){
					
					Class<?> c;
					try {
						// ends the call through the hidden ITelephony interface
						c = Class.forName(tm.getClass().getName());
						Method m = c.getDeclaredMethod("getITelephony");
						m.setAccessible(true);
						ITelephony telephonyService = (ITelephony) m.invoke(tm);
						telephonyService.endCall();
						Log.d("call", "block incomming call from " + Function.formatPhoneNumber(pContext, incomingNumber));
						Call obj = new Call(Function.formatPhoneNumber(pContext, incomingNumber), System.currentTimeMillis());
						
						if(flag==1)
						Function.addCall(pContext, obj);
						flag++;
					} catch (Exception e) {
						e.printStackTrace();
					}		
				}	
			}
			else{
				
			     tm.listen(calllistener, PhoneStateListener.LISTEN_NONE);
			}
		}
    }
}
