/*
 * Counts the notes that match the current filter and have both coordinates, with no map-bounds
 * limit. It stores the count on the activity and then posts a NoteCountDisplayRunnable to the
 * handler to show it. The count is written before the post, so the display step reads the new
 * value. The query runs inside run itself, on whatever thread calls it.
 */
package com.evernote.ui.maps;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.ui.helper.NoteQueryFilter;

final class NoteCountRunnable implements Runnable {
  final EvernoteMapActivity activity;
  final NoteQueryFilter queryProvider;

  NoteCountRunnable(EvernoteMapActivity activity, NoteQueryFilter queryProvider) {
    this.activity = activity;
    this.queryProvider = queryProvider;
  }

  public final void run() {
    int count = 0;

    Cursor cursor = null;
    Uri uri = Uri.parse(this.queryProvider.buildUri());
    String selection = this.queryProvider.buildSelection();
    String where;
    // The coordinate condition is always applied and is appended after any filter selection.
    if (TextUtils.isEmpty(selection))
      where = "latitude IS NOT NULL AND longitude IS NOT NULL ";
    else
      where = selection + " AND latitude IS NOT NULL AND longitude IS NOT NULL ";

    try {
      cursor = activity.getContentResolver().query(uri, NoteClusterOverlay.COLUMNS, where, null, "latitude,longitude");
      if(cursor != null ) {
        if (cursor.moveToFirst() ) {
          count = cursor.getCount();
        }
      }
    } catch (Exception e) {
      EvernoteMapActivity.logger.b("Cannot retrieve note count.", e);
      // A failed query is shown as zero rather than leaving the previous count.
      count = 0;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    this.activity.actionBarCount = count;
    this.activity.handler.post(new NoteCountDisplayRunnable(this));
  }
}
