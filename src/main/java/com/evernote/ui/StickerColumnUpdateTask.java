/*
 * Writes one column value into the smart tag row with a given sticker id through the content
 * resolver off the UI thread, and on the UI thread shows an operation_failed toast if the update
 * threw.
 */
package com.evernote.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.publicinterface.SmartTagUris;

class StickerColumnUpdateTask extends AsyncTask<Void, Void, Void> {

    Exception error;
    final String value;
    final String columnName;
    final Integer sticker_id;
    final SmartNotebookSettingsActivity activity;

    StickerColumnUpdateTask(SmartNotebookSettingsActivity activity, String columnName, String value, Integer stickerId) {
        this.activity = activity;
        this.columnName = columnName;
        this.value = value;
        this.sticker_id = stickerId;
    }

    @Override
    public Void doInBackground(Void... vd) {
        try {
            final ContentResolver resolver = activity.getContentResolver();
            final ContentValues values = new ContentValues();
            values.put(columnName, value);
            // The sticker id is passed as a string selection argument; a null id becomes the text
            // "null" and matches no row.
            resolver.update(SmartTagUris.uri, values, "sticker_id=?", new String[]{"" + sticker_id});
        } catch (Exception x) {
            // Kept for onPostExecute, which decides on the toast from it.
            this.error = x;

            SmartNotebookSettingsActivity.logger.b("updateColumninBackground", x);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void rv) {
        if (error != null)
            Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
        if (activity.isFinishing()) {
        }
    }
}
