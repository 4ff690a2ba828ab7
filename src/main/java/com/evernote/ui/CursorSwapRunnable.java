package com.evernote.ui;

import android.database.Cursor;

/** 
 * Hands the loaded cursor to the adapter on the UI thread.
 */
final class CursorSwapRunnable implements Runnable {
    
    private final EmailContactsLoader loader;
    private final Cursor cursor;
    CursorSwapRunnable(EmailContactsLoader loader, Cursor cursor) { this.loader = loader; this.cursor = cursor; }
    
    public final void run() {
        // If the adapter is already gone, the new cursor is not handed over and is left unclosed
        // here. The dialog is hidden in either case.
        if (loader.fragment.adapter != null) {
            loader.fragment.adapter.changeCursor(cursor);
        }
        // Dialog 541 is hidden after every load, whether or not the adapter took the cursor.
        loader.fragment.activity.removeDialog(541);
    }

}
