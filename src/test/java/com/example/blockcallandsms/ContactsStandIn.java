/*
 * Answers every query with one row under fixed columns, whatever projection was asked for, so a
 * test can pick a contact or look up a number.
 */
package com.example.blockcallandsms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * The phone's contacts provider, as a test registers it: one contact, " Ann " with 090-111-1111.
 * A number lookup finds her only by that number.
 */
public class ContactsStandIn extends ContentProvider {

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "display_name", "data1" });
		// A /phone_lookup/ query finds the row only when its last segment is exactly "0901111111",
		// so a lookup of "090-111-1111" finds nothing.
		if (!uri.getPath().startsWith("/phone_lookup/") || uri.getLastPathSegment().equals("0901111111")) {
			cursor.addRow(new Object[] { 7, " Ann ", "090-111-1111" });
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
