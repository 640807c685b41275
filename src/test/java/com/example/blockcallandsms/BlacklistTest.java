/*
 * Robolectric tests of the blacklist screens, driven through MainActivity's first tab. Each test
 * stores entries with Function before it starts the activity, so the list loads them. It then
 * clicks and types through helpers that look views up in the whole activity. Results are checked
 * against toasts, Function.getAllBlackList and the list adapter. The contact and call-log pickers
 * read from providers that the tests register.
 */
package com.example.blockcallandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import norlalin.abcd.blockcall.blocksms.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import ph.privemex.BlackList;
import ph.privemex.Function;

@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {

	/**
	 * The count asserts below rely on each test starting with an empty blacklist.
	 */
	Context context;
	MainActivity activity;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * setupActivity runs the activity through create, start and resume, so the first tab's screen
	 * is in place when it returns.
	 */
	void start() {
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	/**
	 * The lookup covers the whole activity, so it reaches views of whichever screen currently
	 * fills the content.
	 */
	void click(int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * Sets the text directly, with no key events, as if the user had typed it.
	 */
	void type(int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	String string(int id) {
		return context.getString(id);
	}

	/**
	 * The third BlackList argument turns on the call icon and the fourth the SMS icon: Ann (1, 0)
	 * shows only the call icon and Bob (0, 1) only the SMS icon.
	 */
	@Test
	public void listShowsEachEntryWithTheIconsOfWhatItBlocks() {
		Function.addPhoneNumber(context, new BlackList("Ann", "0901111111", 1, 0));
		Function.addPhoneNumber(context, new BlackList("Bob", "0902222222", 0, 1));
		start();
		ListView list = (ListView) activity.findViewById(R.id.main_list);
		// A null convertView makes the adapter build each row anew.
		View ann = list.getAdapter().getView(0, null, list);
		View bob = list.getAdapter().getView(1, null, list);
		assertEquals("Ann", ((TextView) ann.findViewById(R.id.customcontactlist_name)).getText().toString());
		assertEquals("0902222222", ((TextView) bob.findViewById(R.id.customcontactlist_phone)).getText().toString());
		assertEquals(View.VISIBLE, ann.findViewById(R.id.customcontactlist_blockCall).getVisibility());
		assertEquals(View.INVISIBLE, ann.findViewById(R.id.customcontactlist_blockSMS).getVisibility());
		assertEquals(View.INVISIBLE, bob.findViewById(R.id.customcontactlist_blockCall).getVisibility());
		assertEquals(View.VISIBLE, bob.findViewById(R.id.customcontactlist_blockSMS).getVisibility());
	}

	/**
	 * The name " Ann " must be stored trimmed as "Ann", and "090 111-1111" stored with spaces and
	 * dashes removed as "0901111111".
	 */
	@Test
	public void addStoresTheEntryAndReloadsTheList() {
		start();
		click(R.id.main_add);
		type(R.id.add_name, " Ann ");
		type(R.id.add_phoneNumber, "090 111-1111");
		((CheckBox) activity.findViewById(R.id.add_blockCall)).setChecked(true);
		click(R.id.add_add);

		assertEquals(string(R.string.them_thanh_cong), ShadowToast.getTextOfLatestToast());
		ArrayList<BlackList> all = Function.getAllBlackList(context);
		assertEquals(1, all.size());
		assertEquals("Ann", all.get(0).getName());
		assertEquals("0901111111", all.get(0).getPhone());
		assertTrue(all.get(0).getBlockCall());
		assertFalse(all.get(0).getBlockSMS());
		assertEquals(1, ((ListView) activity.findViewById(R.id.main_list)).getAdapter().getCount());
		// After the add, the blacklist's own add button must be findable again.
		assertNotNull(activity.findViewById(R.id.main_add));
	}

	/**
	 * Function.addPhoneNumber takes duplicates as given, so Bob and Bo both hold 0902222222 and
	 * three entries exist. The screens must refuse an empty number and any number already listed,
	 * and leave the stored entries unchanged.
	 */
	@Test
	public void emptyAndListedNumbersAreRefused() {
		Function.addPhoneNumber(context, new BlackList("Ann", "0901111111", 1, 1));
		Function.addPhoneNumber(context, new BlackList("Bob", "0902222222", 1, 1));
		Function.addPhoneNumber(context, new BlackList("Bo", "0902222222", 1, 1));
		start();
		click(R.id.main_add);
		click(R.id.add_add);
		assertEquals(string(R.string.sdt_trong), ShadowToast.getTextOfLatestToast());
		// "090 111-1111" formats to Ann's 0901111111, so it counts as already listed.
		type(R.id.add_phoneNumber, "090 111-1111");
		click(R.id.add_add);
		assertEquals(string(R.string.sdt_da_co_trong_danh_sach), ShadowToast.getTextOfLatestToast());

		ListView list = (ListView) activity.findViewById(R.id.main_list);
		// Clicking position 1 opens the edit screen for Bob's entry.
		list.performItemClick(null, 1, 0);
		type(R.id.edit_phoneNumber, "");
		click(R.id.edit_edit);
		assertEquals(string(R.string.sdt_trong), ShadowToast.getTextOfLatestToast());
		// 0902222222 is still on the list, so this edit is refused.
		type(R.id.edit_phoneNumber, "0902222222");
		click(R.id.edit_edit);
		assertEquals(string(R.string.sdt_da_co_trong_danh_sach), ShadowToast.getTextOfLatestToast());
		assertEquals(3, Function.getAllBlackList(context).size());
		assertEquals("0901111111", Function.getAllBlackList(context).get(0).getPhone());
	}

	/**
	 * An edit must keep the entry's id and replace name, number and flags. A StartAppAd log line
	 * shows that the save also called for an ad.
	 */
	@Test
	public void editUpdatesTheSameEntryAndShowsAnAd() {
		Function.addPhoneNumber(context, new BlackList("Ann", "0901111111", 1, 0));
		int id = Function.getAllBlackList(context).get(0).getId();
		start();
		((ListView) activity.findViewById(R.id.main_list)).performItemClick(null, 0, 0);
		assertEquals("Ann", text(R.id.edit_name));
		assertEquals("0901111111", text(R.id.edit_phoneNumber));
		assertTrue(((CheckBox) activity.findViewById(R.id.edit_blockCall)).isChecked());

		type(R.id.edit_name, "Anna");
		type(R.id.edit_phoneNumber, "090 333-3333");
		((CheckBox) activity.findViewById(R.id.edit_blockSMS)).setChecked(true);
		click(R.id.edit_edit);

		assertEquals(string(R.string.sua_thanh_cong), ShadowToast.getTextOfLatestToast());
		ArrayList<BlackList> all = Function.getAllBlackList(context);
		assertEquals(1, all.size());
		assertEquals(id, all.get(0).getId());
		assertEquals("Anna", all.get(0).getName());
		assertEquals("0903333333", all.get(0).getPhone());
		assertTrue(all.get(0).getBlockSMS());
		assertFalse(ShadowLog.getLogsForTag("StartAppAd").isEmpty());
	}

	/**
	 * Deleting Ann, the row at position 0, leaves only Bob both in storage and in the list.
	 */
	@Test
	public void deleteRemovesTheEntryAndShowsAnAd() {
		Function.addPhoneNumber(context, new BlackList("Ann", "0901111111", 1, 0));
		Function.addPhoneNumber(context, new BlackList("Bob", "0902222222", 0, 1));
		start();
		((ListView) activity.findViewById(R.id.main_list)).performItemClick(null, 0, 0);
		click(R.id.edit_delete);

		assertEquals(string(R.string.xoa_thanh_cong), ShadowToast.getTextOfLatestToast());
		assertEquals(1, Function.getAllBlackList(context).size());
		assertEquals("Bob", Function.getAllBlackList(context).get(0).getName());
		assertEquals(1, ((ListView) activity.findViewById(R.id.main_list)).getAdapter().getCount());
		assertFalse(ShadowLog.getLogsForTag("StartAppAd").isEmpty());
	}

	/**
	 * ContactsStandIn answers the contact pick. The picked URI ends in 7, its only row's id, and
	 * that row fills the name " Ann " trimmed and the number "090-111-1111" formatted.
	 */
	@Test
	public void aPickedContactFillsNameAndNumber() {
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		start();
		click(R.id.main_add);
		click(R.id.add_contact);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(Phone.CONTENT_TYPE, pick.getType());

		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "7")));
		assertEquals("Ann", text(R.id.add_name));
		assertEquals("0901111111", text(R.id.add_phoneNumber));
	}

	/**
	 * The call-log dialog must list both rows of CallLogStandIn. Picking item 1 fills its number
	 * "201-555-0123" after formatPhoneNumber turns it into "2015550123".
	 */
	@Test
	public void aNumberChosenFromTheCallLogIsFormatted() {
		Robolectric.setupContentProvider(CallLogStandIn.class, CallLog.AUTHORITY);
		start();
		click(R.id.main_add);
		click(R.id.add_calllog);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, dialog.getListView().getAdapter().getCount());

		shadowOf(dialog).clickOnItem(1);
		assertEquals(Function.formatPhoneNumber(context, "201-555-0123"), text(R.id.add_phoneNumber));
		assertEquals("2015550123", text(R.id.add_phoneNumber));
		// The screen must ask for calls newest first.
		assertEquals(CallLog.Calls.DATE + " DESC", CallLogStandIn.sortOrder);
	}

	/** The phone's call log, as a test registers it: two calls, in the order it is asked for. */
	public static class CallLogStandIn extends ContactsStandIn {
		/**
		 * Static, so the test can read the sort order from the instance Robolectric built for the
		 * provider.
		 */
		static String sortOrder;

		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			CallLogStandIn.sortOrder = sortOrder;
			// The cursor takes the caller's columns, and addRow needs exactly as many values as
			// there are columns, so the query must ask for three.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { 1, "0909999999", "" });
			cursor.addRow(new Object[] { 2, "201-555-0123", "" });
			return cursor;
		}
	}
}
