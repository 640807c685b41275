/*
 * Keeps three SQLite tables in one database: a blacklist of numbers with separate call and SMS
 * block flags, plus logs of blocked SMS and blocked calls with their times. Every method opens the
 * database itself and closes it before returning, so callers hold no connection between calls.
 * Rows become BlackList, SMS and Call objects by column position, so the column order in onCreate
 * must match the constructor arguments in the read methods. The call and SMS block checks match a
 * number against several forms of it, while the other lookups need an exact match.
 */
package ph.privemex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper{

	private static final String DB_NAME = "blocksms.db";
	private static final int DB_VERSION = 1;

	// table
	private String BLACKLIST = "blacklist";
	/**
	 * These table-name strings also name the blacklist's flag columns, so renaming the SMS or CALL
	 * table also renames those columns.
	 */
	private String SMS = "sms";
	private String CALL = "call";
	
	// columns
	private String PHONENUMBER = "phonenumber";
	private String ID = "id";
	private String TIME = "time";
	private String CONTENT = "content";
	private String NAME = "name";
	
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Runs only when the database file does not yet exist. The blacklist columns are id, name,
	 * phonenumber, call and sms in that order, which getAllBlacklist reads as indexes 0 to 4.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
        
		// create SMS table
        String CREATE_SMS_TABLE = "CREATE TABLE " + SMS + "("
                + ID + " INTEGER PRIMARY KEY," + PHONENUMBER + " TEXT,"
                + CONTENT + " TEXT," + TIME + " TEXT)";
        
        db.execSQL(CREATE_SMS_TABLE);
        
        Log.d("DATABASE", "SMS table created!");
        
        // create CALL table
        String CREATE_CALL_TABLE = "CREATE TABLE " + CALL + "("
                + ID + " INTEGER PRIMARY KEY," + PHONENUMBER + " TEXT,"
                + TIME + " TEXT)";
        
        db.execSQL(CREATE_CALL_TABLE);
        
        Log.d("DATABASE", "CALL table created!");
        
        // create BLACKLIST table
        String CREATE_BLACKLIST_TABLE = "CREATE TABLE " + BLACKLIST + "("
                + ID + " INTEGER PRIMARY KEY," + NAME + " TEXT," + PHONENUMBER + " TEXT,"
                + CALL + " INTEGER," + SMS + " INTEGER)";
        
        db.execSQL(CREATE_BLACKLIST_TABLE);
        
        Log.d("DATABASE", "BLACKLIST table created!");
        
	}

	/**
	 * Drops all three tables, losing every blacklist entry and log, then rebuilds them; it runs
	 * only when DB_VERSION is raised above the version stored in the file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + SMS);
        db.execSQL("DROP TABLE IF EXISTS " + CALL);
        db.execSQL("DROP TABLE IF EXISTS " + BLACKLIST);
 
        // Create tables again
        onCreate(db);
    
        Log.d("DATABASE", "DB upgraded!");
	}
	
	/**
	 * Inserts a new blacklist row. SQLite assigns the integer key, and the Boolean flags are
	 * stored as 1 or 0, which the =1 tests in the check methods rely on.
	 */
	public void addPhoneNumber(BlackList obj)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PHONENUMBER, obj.getPhone());
        values.put(SMS, obj.getBlockSMS());
        values.put(CALL, obj.getBlockCall());
        values.put(NAME, obj.getName());
        // Insert record
        db.insert(BLACKLIST, null, values);
        
        db.close();
    }
	
	/**
	 * Returns every blacklist row in table order, or an empty list when there are none, because
	 * moveToFirst returns false on an empty result and the loop is skipped.
	 */
	public ArrayList<BlackList> getAllBlacklist()
    {
        ArrayList<BlackList> list = new ArrayList<BlackList>();
        String selectQuery = "SELECT  * FROM " + BLACKLIST;
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        if(cursor.moveToFirst())
        {
            do
            {
                BlackList obj = new BlackList(cursor.getInt(0), cursor.getString(1),
                		cursor.getString(2), cursor.getInt(3), cursor.getInt(4));
                list.add(obj);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }
	
	/**
	 * Returns null when no row has the id.
	 */
	public BlackList getBlacklistById(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        
        Cursor cursor = db.query(BLACKLIST, new String[] { ID, NAME, PHONENUMBER, CALL, SMS},
        		ID + "=?", new String[] { String.valueOf(id) }, null, null, null, null);
        BlackList obj = null;
        
        if (cursor != null && cursor.moveToFirst())
        {
        	obj = new BlackList(cursor.getInt(0), cursor.getString(1),
            		cursor.getString(2), cursor.getInt(3), cursor.getInt(4));
        }
        cursor.close();
        db.close();
        return obj;
    }
	
	public String getNameByPhoneNumber(String phonenumber) // returns "" when the number is not in the blacklist
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String name = "";
        
        Cursor cursor = db.query(BLACKLIST, new String[] { NAME},
        		PHONENUMBER + "=?", new String[] { phonenumber }, null, null, null, null);
        
        // If the number appears more than once, only the first matching row's name is returned.
        if (cursor != null && cursor.moveToFirst())
        {
        	name = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return name;
    }
	
	public void deleteBlacklist(BlackList obj)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(BLACKLIST, ID + " = ?", new String[] { String.valueOf(obj.getId()) });
        db.close();
    }
	
	/**
	 * Overwrites the name, number and both flags of the row with the object's id; if no row has
	 * that id, nothing changes.
	 */
	public void updateBlackList(BlackList obj)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SMS, obj.getBlockSMS());
        values.put(CALL, obj.getBlockCall());
        values.put(PHONENUMBER, obj.getPhone());
        values.put(NAME, obj.getName());
        db.update(BLACKLIST, values, ID + " = ?", new String[] { String.valueOf(obj.getId()) });
        
        db.close();
    }
	
	public Boolean checkExistPhoneNumber(String phonenumber){
		String sql = "select count(*) from " + BLACKLIST + " where " + PHONENUMBER + "=?;";
		SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[] { String.valueOf(phonenumber) });
        // count(*) always yields exactly one row, so moveToNext lands on it even when nothing
        // matches; the match here is exact, unlike the check methods below.
        c.moveToNext();
        int count = c.getInt(0);
        c.close();
        db.close();
		return count > 0? true : false;
	}
	
	/**
	 * Runs the same query as checkExistPhoneNumber but returns the count itself, so duplicates of
	 * one number show up as values above 1.
	 */
	public int countExistPhoneNumber(String phonenumber){
		String sql = "select count(*) from " + BLACKLIST + " where " + PHONENUMBER + "=?;";
		SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, new String[] { String.valueOf(phonenumber) });
        c.moveToNext();
        int count = c.getInt(0);
        c.close();
        db.close();
		return count;
	}
	
	/**
	 * Counts blacklist rows whose number equals any of four forms of the input and whose sms flag
	 * is 1. Three forms come from Function's unformat methods, and the fourth is the number as
	 * given; any count above 0 means the number is blocked.
	 */
	public Boolean checkSMSBlacklist(Context mContext, String phonenumber) {
		// matches the number in any of its stored formats
		String sql = "select count(*) from " + BLACKLIST + " where (" + PHONENUMBER + "=?"
				+ " or " + PHONENUMBER + "=?"
				+ " or " + PHONENUMBER + "=?"
				+ " or " + PHONENUMBER + "=?"
				+ ") and " + SMS + "=1;";
		// String.valueOf turns a null form into the text "null", so a null result from a formatter
		// binds as an ordinary string instead of making rawQuery reject a null argument.
		String[] args = new String[] { String.valueOf(Function.unformatPhoneNumber(mContext, phonenumber)),
				String.valueOf(Function.unformatNAPhoneNumber(mContext, phonenumber)),
				String.valueOf(Function.unformatE164PhoneNumber(mContext, phonenumber)),
				String.valueOf(phonenumber) };
		
		SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, args);
        c.moveToNext();
        int count = c.getInt(0);
        c.close();
        db.close();
        Log.d("checkSMSBlacklist", count > 0 ? "true" : "false");
		return count > 0 ? true : false;
	}
	
	/**
	 * Uses the same four-form match as checkSMSBlacklist, tested against the call flag instead.
	 */
	public Boolean checkCallBlacklist(Context mContext, String phonenumber) {
		// matches the number in any of its stored formats
		String sql = "select count(*) from " + BLACKLIST + " where (" + PHONENUMBER + "=?"
				+ " or " + PHONENUMBER + "=?"
				+ " or " + PHONENUMBER + "=?"
				+ " or " + PHONENUMBER + "=?"
				+ ") and " + CALL + "=1;";
		String[] args = new String[] { String.valueOf(Function.unformatPhoneNumber(mContext, phonenumber)),
				String.valueOf(Function.unformatNAPhoneNumber(mContext, phonenumber)),
				String.valueOf(Function.unformatE164PhoneNumber(mContext, phonenumber)),
				String.valueOf(phonenumber) };
		
		SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(sql, args);
        c.moveToNext();
        int count = c.getInt(0);
        c.close();
        db.close();
        Log.d("checkCallBlacklist", count > 0 ? "true" : "false");
		return count > 0 ? true : false;
	}
	
	//// SMS
	
	public void addSMS(SMS obj)
    {
        // Logs one SMS. The time goes into a TEXT column and is read back with getLong in
        // getAllSMS and getSMSById.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PHONENUMBER, obj.getPhoneNumber());
        values.put(CONTENT, obj.getContent());
        values.put(TIME, obj.getTime());
  
        db.insert(SMS, null, values);
        Log.d("save sms", obj.getPhoneNumber()+obj.getContent());
        db.close();
    }
	
	/**
	 * Returns all logged SMS ordered by the time column, newest first, or an empty list.
	 */
	public ArrayList<SMS> getAllSMS()
    {
        ArrayList<SMS> list = new ArrayList<SMS>();
        String selectQuery = "SELECT  * FROM " + SMS + " ORDER BY " + TIME + " DESC";
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        if(cursor.moveToFirst())
        {
            do
            {
                // Indexes follow onCreate's column order: id, phonenumber, content, time.
                SMS obj = new SMS(cursor.getInt(0), cursor.getString(1),
                		cursor.getString(2), cursor.getLong(3));
                list.add(obj);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }
	
	public SMS getSMSById(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        
        Cursor cursor = db.query(SMS, new String[] { ID, PHONENUMBER, CONTENT, TIME},
        		ID + "=?", new String[] { String.valueOf(id) }, null, null, null, null);
        SMS obj = null;
        if (cursor != null && cursor.moveToFirst()) {
        	obj = new SMS(cursor.getInt(0), cursor.getString(1),
            		cursor.getString(2), cursor.getLong(3));
        }
        cursor.close();
        db.close();
        return obj;
    }
	
	/**
	 * Deletes by id only; the object's other fields are ignored.
	 */
	public void deleteSMS(SMS obj)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(SMS, ID + " = ?", new String[] { String.valueOf(obj.getId()) });
        db.close();
    }
	
	/**
	 * A null where clause makes delete remove every row of the SMS log while leaving the table in
	 * place.
	 */
	public void deleteAllSMS()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(SMS, null, null);
        db.close();
    }
	
	//CALL
	public void addCall(Call obj)
    {
        // Logs one blocked call with its number and time; BlockReceiver builds the Call with
        // System.currentTimeMillis.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PHONENUMBER, obj.getPhoneNumber());
        values.put(TIME, obj.getTime());
        // Insert record
        db.insert(CALL, null, values);
        
        db.close();
    }
	
	/**
	 * Returns all blocked calls newest first, reading id, number and time by position.
	 */
	public ArrayList<Call> getAllCallLog()
    {
        ArrayList<Call> list = new ArrayList<Call>();
        String selectQuery = "SELECT  * FROM " + CALL + " ORDER BY " + TIME + " DESC";
        
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        if(cursor.moveToFirst())
        {
            do
            {
                Call obj = new Call(cursor.getInt(0), cursor.getString(1),
                		cursor.getLong(2));
                list.add(obj);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;
    }
	
	/**
	 * Returns null when no call row has the id.
	 */
	public Call getCallById(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        
        Cursor cursor = db.query(CALL, new String[] { ID, PHONENUMBER, TIME},
        		ID + "=?", new String[] { String.valueOf(id) }, null, null, null, null);
        Call obj = null;
        if (cursor != null && cursor.moveToFirst()) {
        	obj = new Call(cursor.getInt(0), cursor.getString(1),
            		cursor.getLong(2));
        }
        cursor.close();
        db.close();
        return obj;
    }
	
	public void deleteCall(Call obj)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(CALL, ID + " = ?", new String[] { String.valueOf(obj.getId()) });
        db.close();
    }
	
	/**
	 * Removes every row from the call log.
	 */
	public void deleteAllCall()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(CALL, null, null);
        db.close();
    }
}
