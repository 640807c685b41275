/*
 * Robolectric tests of blocking and of the Settings tab. Calls arrive through a ringing state and
 * a PHONE_STATE_CHANGED broadcast. SMS arrive as ordered SMS_RECEIVED broadcasts built from PDUs
 * made here. The rules are checked directly through Function.checkCallBlacklist and
 * checkSMSBlacklist, with preferences set through Function.savePre.
 */
package ph.privemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.blockcallandsms.ContactsStandIn;
import com.example.blockcallandsms.MainActivity;

import norlalin.abcd.blockcall.blocksms.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlockingTest {

	Application context;
	TelephonyManager tm;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	void ring(String number) {
		// The number set with the ringing state is what a receiver reading the phone state sees as
		// the caller.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		// Idling the main looper delivers the broadcast before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * An unlisted caller leaves the call log empty. For a listed one, written "090 111-1111" to
	 * show that formatting applies, the NoSuchMethodError naming endCall proves that the blocking
	 * path was reached.
	 */
	@Test
	public void aListedCallerReachesTheEndCallStepAndOthersRingOn() {
		Function.addPhoneNumber(context, new BlackList("Ann", "0901111111", 1, 0));
		ring("0902222222");
		assertTrue(Function.getAllCall(context).isEmpty());
		try {
			ring("090 111-1111");
			fail("a listed caller goes on to ITelephony.endCall()");
		} catch (NoSuchMethodError e) {
			// Android 15's ITelephony has no endCall(): the phone's step, not the app's.
			assertTrue(e.getMessage().contains("endCall"));
		}
	}

	/** A 3GPP SMS-DELIVER PDU from sender, with text in UCS-2. */
	static byte[] pdu(String sender, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String digits = sender.replace("+", "");
		out.write(0x00);
		out.write(0x04);
		out.write(digits.length());
		// The type byte depends only on whether the sender starts with "+", whose sign is left out
		// of the digits.
		out.write(sender.startsWith("+") ? 0x91 : 0x81);
		// Digits go in pairs with the second one in the high nibble, and an odd last digit is
		// padded with 0xF: "0901111111" starts with 0x90 from "09".
		for (int i = 0; i < digits.length(); i += 2) {
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			out.write(high << 4 | (digits.charAt(i) - '0'));
		}
		out.write(0x00);
		out.write(0x08);
		out.writeBytes(new byte[] { 0x62, 0x21, 0x21, 0x21, 0x21, 0x21, 0x00 });
		// UTF-16BE takes two bytes per character, so "Hi" has a body of 4 bytes.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		// The length goes in one byte, so a part must stay within 255 bytes of text.
		out.write(body.length);
		out.writeBytes(body);
		return out.toByteArray();
	}

	/** Sends an SMS as the phone does and tells whether the receivers after the app got it. */
	boolean receiveSMS(String sender, String... parts) {
		// A one-element array lets the anonymous receiver set a flag that this method then reads.
		final boolean[] passed = { false };
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// At priority 0 this receiver comes after higher-priority receivers in the ordered
		// broadcast, so SMSReceiver's abortBroadcast keeps it from running.
		filter.setPriority(0);
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				passed[0] = true;
			}
		}, filter);
		Object[] pdus = new Object[parts.length];
		for (int i = 0; i < parts.length; i++) {
			pdus[i] = pdu(sender, parts[i]);
		}
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus).putExtra("format", "3gpp");
		// abortBroadcast works only on an ordered broadcast, so a plain sendBroadcast would let
		// every message through.
		context.sendOrderedBroadcast(sms, null);
		shadowOf(Looper.getMainLooper()).idle();
		return passed[0];
	}

	/**
	 * The two parts "Hello " and "there" form one broadcast and must be logged as one SMS, "Hello
	 * there". The unlisted number's message must pass and leave no entry.
	 */
	@Test
	public void anSMSFromAListedNumberIsStoppedAndLogged() {
		Function.addPhoneNumber(context, new BlackList("Ann", "0901111111", 0, 1));
		assertTrue(receiveSMS("0902222222", "Hi"));
		assertFalse(receiveSMS("0901111111", "Hello ", "there"));

		ArrayList<SMS> log = Function.getAllSMS(context);
		assertEquals(1, log.size());
		assertEquals("0901111111", log.get(0).getPhoneNumber());
		assertEquals("Hello there", log.get(0).getContent());
	}

	/**
	 * Settings must be saved as they change. After "7", neither a blank nor the too-large
	 * "99999999999" may replace it, so 7 stays stored. A fresh activity must show the saved
	 * values, and "0" for the SMS count, which was never set.
	 */
	@Test
	public void settingsAreSavedAsTheyChangeAndShownAgain() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.getActionBar().setSelectedNavigationItem(2);
		activity.getSupportFragmentManager().executePendingTransactions();
		((CheckBox) activity.findViewById(R.id.config_blockSMSOutContact)).setChecked(true);
		((EditText) activity.findViewById(R.id.config_blockCallCount)).setText("7");
		((EditText) activity.findViewById(R.id.config_blockCallCount)).setText(" ");
		((EditText) activity.findViewById(R.id.config_blockCallCount)).setText("99999999999");
		assertTrue(Function.checkBlockSMSOutContact(context));
		assertFalse(Function.checkBlockCallOutContact(context));
		assertEquals(7, Function.readIntPre(context, "blockCallCount", 0));

		activity = Robolectric.setupActivity(MainActivity.class);
		activity.getActionBar().setSelectedNavigationItem(2);
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(((CheckBox) activity.findViewById(R.id.config_blockSMSOutContact)).isChecked());
		assertFalse(((CheckBox) activity.findViewById(R.id.config_blockCallOutContact)).isChecked());
		assertEquals("7", ((EditText) activity.findViewById(R.id.config_blockCallCount)).getText().toString());
		assertEquals("0", ((EditText) activity.findViewById(R.id.config_blockSMSCount)).getText().toString());
	}

	/**
	 * An entry with flags (0, 1) blocks only SMS. With "blockCall" set to 1 and ContactsStandIn as
	 * the contacts, 0903333333 is no contact and so its call is blocked, while 0901111111 matches
	 * the contact and is not. SMS stay unaffected by that rule. With "blockSMSCount" at 6, the
	 * 5-digit "12345" is blocked as SMS and the 6-digit "123456" is not.
	 */
	@Test
	public void eachRuleBlocksOnlyItsOwnKind() {
		Function.addPhoneNumber(context, new BlackList("Ann", "0901111111", 0, 1));
		assertFalse(Function.checkCallBlacklist(context, "0901111111"));
		assertTrue(Function.checkSMSBlacklist(context, "090 111-1111"));

		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		Function.savePre(context, "blockCall", 1);
		assertTrue(Function.checkCallBlacklist(context, "0903333333"));
		assertFalse(Function.checkCallBlacklist(context, "0901111111"));
		assertFalse(Function.checkSMSBlacklist(context, "0903333333"));

		Function.savePre(context, "blockSMSCount", 6);
		assertTrue(Function.checkSMSBlacklist(context, "12345"));
		assertFalse(Function.checkSMSBlacklist(context, "123456"));
		assertFalse(Function.checkCallBlacklist(context, "0901111111"));
	}

	/**
	 * With the SIM country set to "us", "+1 201-555-0123" formats to "2015550123". A listed number
	 * must match it in each stored form. Each pass adds one entry and deletes it again, so get(0)
	 * is always that entry, and none is left at the end.
	 */
	@Test
	public void aListedNumberMatchesInEachStoredFormat() {
		shadowOf(tm).setSimCountryIso("us");
		String incoming = Function.formatPhoneNumber(context, "+1 201-555-0123");
		assertEquals("2015550123", incoming);
		for (String stored : new String[] { "(201) 555-0123", "+1 201-555-0123", "+12015550123", "2015550123" }) {
			Function.addPhoneNumber(context, new BlackList("Bob", stored, 1, 0));
			assertTrue(stored, Function.checkCallBlacklist(context, incoming));
			Function.deleteBlacklist(context, Function.getAllBlackList(context).get(0));
		}
		assertFalse(Function.checkCallBlacklist(context, incoming));
	}
}
