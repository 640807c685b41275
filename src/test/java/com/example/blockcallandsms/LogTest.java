/*
 * Robolectric tests of the Log and Other apps tabs, of ActivityDialog and of the ad ids. Log
 * entries are stored through Function before the activity opens. The open helper then selects a
 * tab by index: 1 for Log, 3 for Other apps, as MainActivity adds them. Ads are seen through the
 * lines that StartAppAd.showAd logs under the tag "StartAppAd".
 */
package com.example.blockcallandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import norlalin.abcd.blockcall.blocksms.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import ph.privemex.BlackList;
import ph.privemex.Call;
import ph.privemex.Function;
import ph.privemex.SMS;
import ph.privemex.StartappID;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

	Application context;
	MainActivity activity;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	void open(int tab) {
		activity = Robolectric.setupActivity(MainActivity.class);
		// onTabSelected commits its fragment transaction without waiting, and
		// executePendingTransactions runs it now, so the tab's views exist for findViewById.
		activity.getActionBar().setSelectedNavigationItem(tab);
		activity.getSupportFragmentManager().executePendingTransactions();
	}

	String row(int position) {
		// A row's text is its adapter item's toString.
		return ((ListView) activity.findViewById(R.id.log_lv)).getAdapter().getItem(position).toString();
	}

	/**
	 * The SMS list shows first, with its button disabled. Rows are newest first: "Hello" at
	 * 1765000100000 ms comes before "Hi" at 1765000000000 ms. A number not on the blacklist has no
	 * name before "<number>", while Ann's rows start with "Ann". Clear must empty only the list on
	 * show, so both SMS survive the cleared call.
	 */
	@Test
	public void logShowsBothKindsNewestFirstAndClearsOnlyTheShownOne() {
		Function.addPhoneNumber(context, new BlackList("Ann", "0901111111", 1, 1));
		Function.addSMS(context, new SMS("0901111111", "Hi", 1765000000000L));
		Function.addSMS(context, new SMS("0902222222", "Hello", 1765000100000L));
		Function.addCall(context, new Call("0901111111", 1765000200000L));
		open(1);
		Button sms = (Button) activity.findViewById(R.id.LogSMS);
		Button call = (Button) activity.findViewById(R.id.LogCall);
		assertFalse(sms.isEnabled());
		assertTrue(row(0).startsWith("<0902222222>"));
		assertTrue(row(0).endsWith("\n" + context.getString(R.string.noi_dung) + "Hello"));
		assertTrue(row(1).startsWith("Ann<0901111111>"));

		call.performClick();
		assertFalse(call.isEnabled());
		assertTrue(sms.isEnabled());
		assertEquals(1, ((ListView) activity.findViewById(R.id.log_lv)).getAdapter().getCount());
		assertTrue(row(0).startsWith("Ann<0901111111>"));

		activity.findViewById(R.id.log_clear).performClick();
		assertEquals(0, ((ListView) activity.findViewById(R.id.log_lv)).getAdapter().getCount());
		assertTrue(Function.getAllCall(context).isEmpty());
		assertEquals(2, Function.getAllSMS(context).size());
		assertFalse(ShadowLog.getLogsForTag("StartAppAd").isEmpty());
	}

	/**
	 * Builds ActivityDialog from the intent the log sent, presses one button and returns the
	 * intent that button started. Idling the main looper lets the dismiss listener call finish.
	 * Cancel starts nothing, so it returns null.
	 */
	Intent dialogAction(Intent open, int button) {
		ActivityDialog dialog = Robolectric.buildActivity(ActivityDialog.class, open).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("0901111111", shadowOf(alert).getTitle());
		alert.getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(dialog.isFinishing());
		return shadowOf(dialog).getNextStartedActivity();
	}

	@Test
	public void aTappedRowOpensADialogThatCallsOrTextsItsNumber() {
		Function.addSMS(context, new SMS("0901111111", "Hi", 1765000000000L));
		open(1);
		((ListView) activity.findViewById(R.id.log_lv)).performItemClick(null, 0, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityDialog.class.getName(), open.getComponent().getClassName());
		assertEquals("0901111111", open.getStringExtra("phonenumber"));

		Intent dial = dialogAction(open, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:0901111111"), dial.getData());
		Intent text = dialogAction(open, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(Intent.ACTION_SENDTO, text.getAction());
		assertEquals(Uri.parse("smsto:0901111111"), text.getData());
		assertEquals(null, dialogAction(open, DialogInterface.BUTTON_NEGATIVE));
	}

	/**
	 * The first app opens its market: URI. For the second, only the web URL is resolvable, and
	 * checkActivities(true) makes starting an unresolvable intent fail. The click must therefore
	 * fall back to the store's web page.
	 */
	@Test
	public void otherAppsOpenTheStoreOrElseItsWebPage() {
		open(3);
		LinearLayout apps = (LinearLayout) activity.findViewById(R.id.lnAds);
		assertEquals(2, apps.getChildCount());
		((LinearLayout) apps.getChildAt(0)).getChildAt(1).performClick();
		assertEquals(Uri.parse("market://details?id=com.example.otherapp.one"), shadowOf(activity).getNextStartedActivity().getData());

		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.otherapp.two"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, browser);
		shadowOf(context).checkActivities(true);
		((LinearLayout) apps.getChildAt(1)).getChildAt(0).performClick();
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}

	/**
	 * StartappID keeps a choice of 1 or 2 under "StartappID". With 1 the dev id is StartappID.DEV;
	 * with 2 getAppID returns the app id it is given. Repeated calls return the same ids. After
	 * the choice is set to 1, a new MainActivity sets up the SDK, and the logged ad must carry DEV
	 * and ID.
	 */
	@Test
	public void adsUseTheIdsThatStartappIDKeeps() {
		String app = StartappID.getAppID(context, MainActivity.APP_ID);
		int kept = StartappID.readPre(context, "StartappID", 0);
		assertTrue(kept == 1 || kept == 2);
		assertEquals(kept == 1 ? StartappID.DEV : MainActivity.DEV_ID, StartappID.getDevID(context, MainActivity.DEV_ID));
		assertEquals(app, StartappID.getAppID(context, MainActivity.APP_ID));

		StartappID.savePre(context, "StartappID", 2);
		assertEquals(MainActivity.APP_ID, StartappID.getAppID(context, MainActivity.APP_ID));
		StartappID.savePre(context, "StartappID", 1);
		Robolectric.setupActivity(MainActivity.class);
		MainActivity.loadStartappAds();
		String shown = ShadowLog.getLogsForTag("StartAppAd").get(0).msg;
		assertTrue(shown, shown.contains(StartappID.DEV) && shown.contains(StartappID.ID));
	}
}
