/*
 * Static helpers for a call and SMS blocker, grouped into four concerns. They wrap private
 * SharedPreferences storage of string and int settings and forward blacklist, blocked-SMS and
 * call-log operations to DBHelper. They decide whether an incoming number should be blocked, and
 * normalise phone numbers with libphonenumber. The block checks read the "blockSMS", "blockCall",
 * "blockSMSCount" and "blockCallCount" settings through readIntPre, so those keys must be written
 * with the int savePre overload. The myPre and myEditor fields are shared statics that every
 * preference call overwrites.
 */
package ph.privemex;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import norlalin.abcd.blockcall.blocksms.R;

import java.util.ArrayList;
import java.util.Locale;

public class Function {
	/**
	 * Reassigned by every preference method, so it only holds the instance from the most recent
	 * call.
	 */
	public static SharedPreferences myPre;
	public static SharedPreferences.Editor myEditor;
	public static final String MYPRE_TAG = "MyPre_01";
	
	public static void display(Context mcontext, String s) {
		Toast.makeText(mcontext, s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The remove and put go on the same editor, so commit applies them together and writes
	 * synchronously before returning.
	 */
	public static void savePre(Context mcontext, String key, String value) {
		myPre = mcontext.getSharedPreferences(MYPRE_TAG, Context.MODE_PRIVATE);
		myEditor = myPre.edit();
		try {
			myEditor.remove(key);
		} catch (Exception e) {
		}
		myEditor.putString(key, value);
		myEditor.commit();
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
	
	/**
	 * Returns null when the key has never been stored.
	 */
	public static String readPre(Context mcontext, String key) {
		myPre = mcontext.getSharedPreferences(MYPRE_TAG, Context.MODE_PRIVATE);
		return myPre.getString(key, null);
	}

	public static String readPre(Context mcontext, String key, String def) {
		myPre = mcontext.getSharedPreferences(MYPRE_TAG, Context.MODE_PRIVATE);
		return myPre.getString(key, def);
	}

	/**
	 * Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing value.
	 */
	public static int readIntPre(Context mcontext, String key) {
		myPre = mcontext.getSharedPreferences(MYPRE_TAG, Context.MODE_PRIVATE);
		return myPre.getInt(key, -1);
	}

	public static int readIntPre(Context mcontext, String key, int def) {
		myPre = mcontext.getSharedPreferences(MYPRE_TAG, Context.MODE_PRIVATE);
		return myPre.getInt(key, def);
	}
	
	//blacklist
	public static ArrayList<BlackList> getAllBlackList (Context mcontext){
		// Each DB wrapper below builds a new DBHelper per call and forwards to it, with no caching
		// between calls.
		DBHelper db = new DBHelper(mcontext);
		return db.getAllBlacklist();
	}
	
	public static BlackList getBlacklistById(Context mcontext, int id){
		DBHelper db = new DBHelper(mcontext);
		return db.getBlacklistById(id);	
	}
	
	public static void addPhoneNumber(Context mcontext, BlackList blacklist){
		DBHelper db = new DBHelper(mcontext);
		db.addPhoneNumber(blacklist);	
	}
	
	public static void updatePhoneNumber(Context mcontext, BlackList blacklist){
		DBHelper db = new DBHelper(mcontext);
		db.updateBlackList(blacklist);
	}
	
	public static void deleteBlacklist(Context mcontext, BlackList blacklist){
		DBHelper db = new DBHelper(mcontext);
		db.deleteBlacklist(blacklist);
	}
	
	/**
	 * Whitespace and dashes are stripped before lookup, so "090 123-45" and "09012345" query the
	 * same value.
	 */
	public static boolean checkExistPhoneNumber(Context mcontext, String phonenumber){
		DBHelper db = new  DBHelper(mcontext);
		Log.d("checkExistPhonenumber", String.valueOf(db.checkExistPhoneNumber(phonenumber.replaceAll("\\s", "").replaceAll("-", ""))));
		return db.checkExistPhoneNumber(phonenumber.replaceAll("\\s", "").replaceAll("-", ""));
	}
	/**
	 * The log line runs the existence check, while the returned value comes from the count query.
	 */
	public static int countExistPhoneNumber(Context mcontext, String phonenumber){
		DBHelper db = new  DBHelper(mcontext);
		Log.d("checkExistPhonenumber", String.valueOf(db.checkExistPhoneNumber(phonenumber.replaceAll("\\s", "").replaceAll("-", ""))));
		return db.countExistPhoneNumber(phonenumber.replaceAll("\\s", "").replaceAll("-", ""));
	}
	
	//check blacklist
	public static boolean checkSMSBlacklist(Context mcontext, String phonenumber){
		// The single | operator evaluates all three checks even after one is true, so the contact
		// lookup and length check always run and log. Only the DB check gets the stripped number;
		// the other two see the raw string, so its length includes spaces and dashes.
		boolean check = false;
		DBHelper db = new  DBHelper(mcontext);
		check = db.checkSMSBlacklist(mcontext, phonenumber.replaceAll("\\s", "").replaceAll("-", ""));
		check = check | checkPhoneNumberInContactSMS(mcontext, phonenumber);
		check = check | checkBlockSMSCount(mcontext, phonenumber);
		return check;
	}
	
	/**
	 * Same three-way OR as the SMS path, but it reads the call-specific settings.
	 */
	public static boolean checkCallBlacklist(Context mcontext, String phonenumber){
		boolean check = false;
		DBHelper db = new  DBHelper(mcontext);
		check =  db.checkCallBlacklist(mcontext, phonenumber.replaceAll("\\s", "").replaceAll("-", ""));
		check = check |  checkPhoneNumberInContactCall(mcontext, phonenumber);
		check = check | checkBlockCallCount(mcontext, phonenumber);
		return check;
	}
	
	/**
	 * Returns true, meaning block, only when the "blockSMS" setting is 1 and the number matches no
	 * contact. A matched contact or a disabled setting gives false.
	 */
	public static boolean checkPhoneNumberInContactSMS(Context mcontext, String phonenumber){
		boolean check = false;
		if (checkBlockSMSOutContact(mcontext)){
			// PhoneLookup matches by phone number rather than by exact string, and Uri.encode
			// escapes characters such as '+' or '#' for the path segment.
			Uri lookupUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phonenumber));
			
			String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID,
					ContactsContract.PhoneLookup.NUMBER,
					ContactsContract.PhoneLookup.DISPLAY_NAME };
			Cursor cur = mcontext.getContentResolver().query(lookupUri,
					mPhoneNumberProjection, null, null, null);
			try {
				// Any row means the number belongs to a contact, so it is not blocked by this
				// rule.
				if (cur.moveToFirst()) {
					check = false;
					Log.d("checkPhoneNumberInContactSMS", "false");
				} else {
					check = true;
					Log.d("checkPhoneNumberInContactSMS", "true");
				}
		
			} finally {
				// The finally block closes the cursor whether or not the check above throws.
				if (cur != null)
					cur.close();
			}	
		}
		else {
			check = false;
			Log.d("checkPhoneNumberInContactSMS", "false");
		}
		return check;
	}
	
	/**
	 * Mirror of the SMS contact check, gated by the "blockCall" setting instead.
	 */
	public static boolean checkPhoneNumberInContactCall(Context mcontext, String phonenumber){
		boolean check = false;
		if (checkBlockCallOutContact(mcontext)){
			Uri lookupUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phonenumber));
			
			String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID,
					ContactsContract.PhoneLookup.NUMBER,
					ContactsContract.PhoneLookup.DISPLAY_NAME };
			Cursor cur = mcontext.getContentResolver().query(lookupUri,
					mPhoneNumberProjection, null, null, null);
			try {
				if (cur.moveToFirst()) {
					check = false;
					Log.d("checkPhoneNumberInContactCall", "false");
				} else {
					check = true;
					Log.d("checkPhoneNumberInContactCall", "true");
				}
		
			} finally {
				if (cur != null)
					cur.close();
			}	
		}
		else {
			check = false;
			Log.d("checkPhoneNumberInContactCall", "false");
		}
		return check;
	}
	
	public static Boolean checkBlockSMSOutContact(Context mcontext){
		// An unset key reads as 0, so blocking unknown senders is off until the value 1 is saved.
		if (readIntPre(mcontext, "blockSMS", 0) == 1) return true;
		else return false;
	}
	
	public static Boolean checkBlockCallOutContact(Context mcontext){
		if (readIntPre(mcontext, "blockCall", 0) == 1) return true;
		else return false;
	}
	
	public static Boolean checkBlockSMSCount(Context mcontext, String phonenumber){
		// A positive threshold blocks numbers shorter than it. With a threshold of 5, "1234"
		// (length 4) is blocked and "12345" is not. A value of 0 or an unset key disables the
		// rule.
		if (readIntPre(mcontext, "blockSMSCount", 0)>0 && phonenumber.length()<readIntPre(mcontext, "blockSMSCount", 0)){
			Log.d("blockSMSCount", phonenumber + " true");
			return true;
		}
		else {
			Log.d("blockSMSCount", phonenumber + " false");
			return false;
		}
	}
	
	public static Boolean checkBlockCallCount(Context mcontext, String phonenumber){
		if (readIntPre(mcontext, "blockCallCount", 0)>0 && phonenumber.length()<readIntPre(mcontext, "blockCallCount", 0)){
			Log.d("blockCallCount", phonenumber + " true");
			return true;
		}
		else {
			Log.d("blockCallCount", phonenumber + " false");
			return false;
		}
	}
	//sms
	
	public static ArrayList<SMS> getAllSMS(Context mcontext){
		DBHelper db = new DBHelper(mcontext);
		return db.getAllSMS();
	}
	
	public static void addSMS(Context mcontext, SMS sms){
		DBHelper db = new DBHelper(mcontext);
		db.addSMS(sms);
	}
	
	public static void deleteSMS(Context mcontext, SMS sms){
		DBHelper db = new DBHelper(mcontext);
		db.deleteSMS(sms);
	}
	
	/**
	 * Each line has the form name<number>, spaces, the formatted time, a newline, the content
	 * label, then the body. The name comes from DBHelper.getNameByPhoneNumber.
	 */
	public static ArrayList<String> getStrAllSMS(Context mcontext){
		DBHelper db = new DBHelper(mcontext);
		ArrayList<SMS> arr = getAllSMS(mcontext);
		
		ArrayList<String> Str = new ArrayList<String>();
		for (int i=0;i<arr.size();i++){
			SMS sms = arr.get(i);
			Log.d("sms", db.getNameByPhoneNumber(sms.getPhoneNumber())+"<" + sms.getPhoneNumber() + ">            "+sms.getTimeFormat()+"\n"+"N\u00e1\u00bb\u2122i dung: "+ sms.getContent()); 
			// The content label comes from string resources, so its wording follows the device
			// language.
			Str.add(db.getNameByPhoneNumber(sms.getPhoneNumber())+"<" + sms.getPhoneNumber() + ">            "+sms.getTimeFormat()+"\n"+mcontext.getResources().getString(R.string.noi_dung)+ sms.getContent());
		}

		return Str;
	}
	
	/**
	 * Returns numbers in the same order as getAllSMS, so index i lines up with index i of
	 * getStrAllSMS.
	 */
	public static ArrayList<String> getPhoneAllSMS(Context mcontext){
		
		ArrayList<SMS> arr = getAllSMS(mcontext);
		
		ArrayList<String> Str = new ArrayList<String>();
		for (int i=0;i<arr.size();i++){
			SMS sms = arr.get(i);
			Str.add(sms.getPhoneNumber());
		}

		return Str;
	}
	

	//delete sms
	public static void deleteAllSMS(Context mcontext){
		DBHelper db = new DBHelper(mcontext);
		db.deleteAllSMS();
	}
	
	//call log
	public static ArrayList<Call> getAllCall(Context mcontext){
		DBHelper db = new DBHelper(mcontext);
		return db.getAllCallLog();
	}
	
	/**
	 * Same layout as the SMS strings, without the content line.
	 */
	public static ArrayList<String> getStrAllCall(Context mcontext){
		DBHelper db = new DBHelper(mcontext);
		ArrayList<Call> arr = getAllCall(mcontext);
		
		ArrayList<String> Str = new ArrayList<String>();
		for (int i=0;i<arr.size();i++){
			Call call = arr.get(i);
			Str.add(db.getNameByPhoneNumber(call.getPhoneNumber())+"<" + call.getPhoneNumber() + ">            "+call.getTimeFormat());
		}

		return Str;
	}
	
	/**
	 * Index-aligned with getStrAllCall.
	 */
	public static ArrayList<String> getPhoneAllCall(Context mcontext){
		
		ArrayList<Call> arr = getAllCall(mcontext);
		
		ArrayList<String> Str = new ArrayList<String>();
		for (int i=0;i<arr.size();i++){
			Call call = arr.get(i);
			Str.add(call.getPhoneNumber());
		}
		return Str;
	}
	
	
	public static void addCall(Context mcontext, Call call){
		DBHelper db = new DBHelper(mcontext);
		db.addCall(call);
	}
	
	public static void deleteCall(Context mcontext, Call call){
		DBHelper db = new DBHelper(mcontext);
		db.deleteCall(call);
	}
	
	public static void deleteAllCall(Context mcontext){
		DBHelper db = new DBHelper(mcontext);
		db.deleteAllCall();
	}

	/**
	 * Strings of 5 characters or fewer skip parsing and are only stripped. With a US locale, "+1
	 * 650-253-0000" formats nationally to "(650) 253-0000", and the stripping at the end gives
	 * "6502530000".
	 */
	public static String formatPhoneNumber(Context mcontext, String phoneNumber){
		String phone = phoneNumber;
		if (phone.length()>5){
			// Get an instance of PhoneNumberUtil.
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			
			try {
				// Parse using the country of the current locale.
				Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(phoneNumber, mcontext.getResources().getConfiguration().locale.getCountry());

				// Format the number in national format.
				phone = phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

				Log.d("phone ultil", phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
			} catch (NumberParseException e) {
				// On a parse failure the input passes on unparsed and still gets stripped.
				Log.e("s", "NumberParseException was thrown: " + e.toString());
			}
		}
		return phone.replaceAll("\\s", "").replaceAll("-", "").replaceAll("\\(", "").replaceAll("\\)", "");
	}
	
	/**
	 * Same parse as formatPhoneNumber, but with the SIM or network region and no stripping, so
	 * "(650) 253-0000" style punctuation is kept.
	 */
	public static String unformatPhoneNumber(Context mcontext, String phoneNumber){
		String phone = phoneNumber;
		if (phone.length()>5){
			// Get an instance of PhoneNumberUtil.
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			
			try {
				// Parse using the user's country.
				Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(phoneNumber, getUserCountry(mcontext));

				// Format the number in national format.
				phone = phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

				Log.d("phone ultil", phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
			} catch (NumberParseException e) {
				Log.e("s", "NumberParseException was thrown: " + e.toString());
			}
		}
		return phone;
	}
	
	/**
	 * INTERNATIONAL output includes the country code with spacing, for example "+1 650-253-0000".
	 */
	public static String unformatNAPhoneNumber(Context mcontext, String phoneNumber){
		String phone = phoneNumber;
		Log.d("contry code", String.valueOf(getUserCountry(mcontext)));
		if (phone.length()>5){
			// Get an instance of PhoneNumberUtil.
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			
			try {
				// Parse using the user's country.
				Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(phoneNumber, getUserCountry(mcontext));

				phone = phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);

				Log.d("phone ultil", phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
			} catch (NumberParseException e) {
				Log.e("s", "NumberParseException was thrown: " + e.toString());
			}
		}
		return phone;
	}
	/**
	 * E.164 output has no separators, for example "+16502530000". Inputs of 5 characters or fewer
	 * are returned unchanged.
	 */
	public static String unformatE164PhoneNumber(Context mcontext, String phoneNumber){
		String phone = phoneNumber;
		if (phone.length()>5){
			// Get an instance of PhoneNumberUtil.
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			
			try {
				// Parse using the user's country.
				Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(phoneNumber, getUserCountry(mcontext));

				// Format the number in E.164 format.
				phone = phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.E164);

				Log.d("phone ultil", phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.E164));
			} catch (NumberParseException e) {
				Log.e("s", "NumberParseException was thrown: " + e.toString());
			}
		}
		return phone;
	}
	
	 /**
	  * Returns an uppercase two-letter ISO region or null. The SIM country is tried first, then
	  * the network country, which is skipped on CDMA phones. Any exception also leads to null.
	  */
	 public static String getUserCountry(Context mcontext) {
		 try {
			 final TelephonyManager tm = (TelephonyManager) mcontext.getSystemService(Context.TELEPHONY_SERVICE);
		     final String simCountry = tm.getSimCountryIso();
		     if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
		    	 return simCountry.toUpperCase(Locale.US);
		     } 
		     else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
		    	 String networkCountry = tm.getNetworkCountryIso();
		    	 if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
		    		 return networkCountry.toUpperCase(Locale.US);
		    	 }
		     }
		 } catch (Exception e) { }
		 return null;
	}
	
}
