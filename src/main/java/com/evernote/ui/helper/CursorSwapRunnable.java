package com.evernote.ui.helper;

import android.database.Cursor;

/**
 * Sets a new cursor on the group cursor and closes the old one
 *
 */
final class CursorSwapRunnable implements Runnable {
		
	final NoteGroupCursor groupCursor;
	final Cursor newCursor;
	final Cursor oldCursor;

	/**
	 * constructor saves the cursor classes values locally
	 * @param noteGroupCursor
	 * @param replacementCursor
	 * @param previousCursor
	 */
	CursorSwapRunnable(NoteGroupCursor noteGroupCursor, Cursor replacementCursor,
			Cursor previousCursor) {
		
		groupCursor = noteGroupCursor;
		newCursor = replacementCursor;
		oldCursor = previousCursor;
	}

	/**
	 * The new cursor and its count are set before the old cursor is closed, so readers never see a
	 * closed cursor. newCursor must not be null.
	 */
	@Override
	public final void run() {
		groupCursor.mCursor = newCursor;
		groupCursor.cachedCount = groupCursor.mCursor.getCount();
		oldCursor.close();  
	}
}
