/*
 * Refreshes the note info screen on content changes by requerying the entity helper and rebuilding
 * the adapter. While the activity is paused, it only sets the activity's observing flag.
 */
package com.evernote.ui;

import android.database.ContentObserver;
import android.os.Handler;

final class NoteInfoContentObserver extends ContentObserver {
    final NoteInfoActivity activity;

    NoteInfoContentObserver(NoteInfoActivity noteInfoActivity, Handler handler) {
        super(handler);
        activity = noteInfoActivity;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // A null or closed helper cannot be requeried, so the change is dropped.
        if (activity.entityHelper == null || activity.entityHelper.isClosed()) {
            return;
        }
        if (activity.paused) {
            activity.observing = true;
            return;
        }
        activity.entityHelper.requeryAll();
        activity.createAdapter();
    }
}
