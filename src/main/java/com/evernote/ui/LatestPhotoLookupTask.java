/*
 * Queries the media store for the newest image, ordered by _id then datetaken descending, and
 * posts its id and date taken to the UI handler as a LatestPhotoStoreTask. Query failures are
 * ignored, and the cursor is closed in finally whenever one was returned.
 */
package com.evernote.ui;

import android.database.Cursor;
import android.provider.MediaStore;

final class LatestPhotoLookupTask implements Runnable {
    final NewNoteFragment fragment;

    LatestPhotoLookupTask(NewNoteFragment newNoteFragment) {
        this.fragment = newNoteFragment;
    }

    @Override
    public final void run() {
        Cursor cursor = null;
        try {
            cursor = this.fragment.appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "datetaken"}, null, null, "_id DESC , datetaken DESC");
            // Column 0 is _id and column 1 is datetaken, following the projection order.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                this.fragment.uiHandler.post(new LatestPhotoStoreTask(this, cursor.getLong(0), cursor.getLong(1)));
            }
        } catch (Exception e) {
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
