/*
 * Picks, once per install, whether the StartApp app and developer IDs passed in by the caller are
 * replaced with the values in ID and DEV. On the first call a random draw stores 1 or 2 under the
 * "StartappID" key in the "StartAppSet" preferences. Later calls reuse the stored value, so the
 * choice stays fixed. getAppID and getDevID share that key, so whichever runs first decides for
 * both.
 */
package ph.privemex;

import android.content.Context;
import android.content.SharedPreferences;

public class StartappID {
	
	/**
	 * Shared statics, reassigned on every preference call.
	 */
	public static SharedPreferences myPre;
	public static SharedPreferences.Editor myEditor;
	public static String ID = "YOUR_STARTAPP_APP_ID";
	public static String DEV = "YOUR_STARTAPP_DEV_ID";
	public static final String MYPRE_TAG = "StartAppSet";
	
	public StartappID(){
		
	}
	
	public static void savePre(Context mcontext, String key, int value) {
		myPre = mcontext.getSharedPreferences(MYPRE_TAG, Context.MODE_PRIVATE);
		myEditor = myPre.edit();
		try {
			myEditor.remove(key);
		} catch (Exception e) {
		}
		myEditor.putInt(key, value);
		myEditor.commit();
	}
	
	public static int readPre(Context mcontext, String key, int def) {
		myPre = mcontext.getSharedPreferences(MYPRE_TAG, Context.MODE_PRIVATE);
		return myPre.getInt(key, def);
	}
	
	public static String getAppID(Context mcontext, String appId){
		double Random = Math.random();
		// A stored 0 or an absent key means no choice has been made yet. The draw sends about half
		// of installs to 1, which swaps the ID, and the rest to 2, which keeps the caller's appId.
		if (readPre(mcontext, "StartappID", 0) == 0){
			
			if (Random > 0.5){
				savePre(mcontext, "StartappID", 1);
				// Reads back the value just committed; the default of 2 applies only if it is
				// missing.
				if (readPre(mcontext, "StartappID", 2) == 1){
					appId = ID;
				}
			}
			else{
				savePre(mcontext, "StartappID", 2);
				if (readPre(mcontext, "StartappID", 2) == 1){
					appId = ID;
				}
			}
		}
		else {
			// Once the choice is stored, no new random draw affects the result.
			if (readPre(mcontext, "StartappID", 2) == 1){
				appId = ID;
			}
		}
		return appId;
	}
	
	public static String getDevID(Context mcontext, String devId){
		double Random = Math.random();
		// Same stored choice and logic as getAppID, applied to the developer ID with the DEV
		// value.
		if (readPre(mcontext, "StartappID", 0) == 0){
			
			if (Random > 0.5){
				savePre(mcontext, "StartappID", 1);
				if (readPre(mcontext, "StartappID", 2) == 1){
					devId = DEV;
				}
			}
			else{
				savePre(mcontext, "StartappID", 2);
				if (readPre(mcontext, "StartappID", 2) == 1){
					devId = DEV;
				}
			}
		}
		else {
			if (readPre(mcontext, "StartappID", 2) == 1){
				devId = DEV;
			}
		}
		return devId;
	}

}
