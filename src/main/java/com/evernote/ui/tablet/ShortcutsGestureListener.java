/*
 * Move-gesture callback that opens ShortcutsActivity for a result with request code 1, passing
 * intent data from the note view fragment when one is present. pendingHide is set after the
 * launch, so later move events do not start the activity again while it stays true; fling and
 * move-end events are ignored.
 */
package com.evernote.ui.tablet;

import android.content.Intent;

import com.evernote.ui.ShortcutsActivity;
import com.evernote.ui.gestureframework.OnMoveListener;

final class ShortcutsGestureListener implements OnMoveListener {
    final NoteViewActivity activity;

    ShortcutsGestureListener(NoteViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMove(float distance) {
        if (!activity.pendingHide) {
            Intent intent = new Intent().setClass(activity.getApplicationContext(), ShortcutsActivity.class);
            if (activity.noteViewFragment != null) {
                activity.noteViewFragment.applyIntent(intent);
            }
            activity.startActivityForResult(intent, 1);
            activity.pendingHide = true;
        }
    }

    @Override
    public final void onFling(float velocity) {
    }

    @Override
    public final void onMoveEnd() {
    }
}
