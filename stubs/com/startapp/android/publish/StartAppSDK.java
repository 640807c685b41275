/*
 * Stand-in for the StartApp ad SDK, which no registry here serves: it keeps the ids it is set up
 * with and does no network work.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	static String devId;
	static String appId;

	public static void init(Context context, String devId, String appId) {
		StartAppSDK.devId = devId;
		StartAppSDK.appId = appId;
	}
}
