/*
 * Reads and writes a single usn integer through the content provider at SyncStateUris.uri. setUsn
 * updates the usn column on every row the provider matches with no selection and catches any
 * failure; getUsn returns the first column of the first row, or 0 when there is no cursor or no
 * row.
 */
package com.evernote.client;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.SyncStateUris;

public class UsnStore {

	private static final org.a.a.m log = LoggerFactory.getLogger(UsnStore.class);
	
	public static void setUsn(Context context, int usn) {
		log.a("SETTING THE USN IN DB TO: " + usn);
		try {
			ContentValues clv = new ContentValues();
			clv.put("usn", Integer.valueOf(usn));
			context.getContentResolver().update(
				SyncStateUris.uri, clv, null, null);

		} catch (Exception ex) {
			log.b("setUsn()::error", ex);
		}
	}

	public static int getUsn(Context context) {
		Cursor cursor = null;
		// Unlike setUsn, an exception from the query reaches the caller; the finally block still
		// closes the cursor.
		try {
			cursor = context.getContentResolver().query(SyncStateUris.uri, null, null, null, null);
			if (cursor == null) return 0;
			if (!cursor.moveToFirst()){
				return 0;
			}
			// The column is read by position, so usn must be the first column the provider
			// returns.
			return cursor.getInt(0);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
