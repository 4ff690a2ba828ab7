/*
 * Runs the fragment's contacts query for the given text on whichever thread executes this
 * runnable. It then passes the resulting cursor to a CursorSwapRunnable on the UI thread, which
 * swaps it into the adapter.
 */
package com.evernote.ui;

import android.database.Cursor;

final class EmailContactsLoader implements Runnable {

    final EmailPickerFragment fragment;
    final String query;
    EmailContactsLoader(EmailPickerFragment fragment, String query) { this.fragment = fragment; this.query = query; }
    
    public final void run() {
        Cursor cursor = fragment.queryContacts(query);
        fragment.activity.runOnUiThread(new CursorSwapRunnable(this, cursor));
    }
    
}
