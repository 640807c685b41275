package com.example.blockcallandsms;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import ph.privemex.StartappID;

/**
 * Launcher activity that shows the blacklist, log, settings and other-apps screens as action-bar
 * tabs, and holds the interstitial ad that the screens show through loadStartappAds.
 */
public class MainActivity extends FragmentActivity implements ActionBar.TabListener {

	public static String DEV_ID = "YOUR_DEV_ID";
	public static String APP_ID = "YOUR_APP_ID";
	/**
	 * Static so that the tab screens can show an ad with no reference to the activity. Each
	 * onCreate replaces it, so it belongs to the latest MainActivity.
	 */
	static StartAppAd startAppAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// StartappID chooses the ids and is given DEV_ID and APP_ID to fall back on. The SDK is
		// set up before the ad object is made.
		StartAppSDK.init(this, StartappID.getDevID(this, DEV_ID), StartappID.getAppID(this, APP_ID));
		startAppAd = new StartAppAd(this);

		// Each tab carries its screen; the first tab added is selected and shown at once.
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.addTab(actionBar.newTab().setText("Blacklist").setTag(new ActivityMain()).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Log").setTag(new ActivityLog()).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Settings").setTag(new ActivityConfig()).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText("Other apps").setTag(new Ads()).setTabListener(this));
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Uses the support fragment manager rather than ft, because the tab screens are support
		// fragments. The platform transaction ft stays empty.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, (Fragment) tab.getTag()).commit();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Throws a NullPointerException until a MainActivity has been created, because startAppAd is
	 * set only in onCreate.
	 */
	public static void loadStartappAds(){
		startAppAd.showAd();
	}
}
