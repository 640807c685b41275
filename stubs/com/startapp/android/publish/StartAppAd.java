/*
 * Stand-in for the StartApp ad SDK's interstitial, which no registry here serves: showing an ad
 * only logs it, with the ids the SDK was set up with.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

	/**
	 * Ignores the context, which the SDK's own class uses to show ads.
	 */
	public StartAppAd(Context context) {
	}

	public void showAd() {
		Log.i("StartAppAd", "interstitial shown for dev " + StartAppSDK.devId + ", app " + StartAppSDK.appId);
	}
}
