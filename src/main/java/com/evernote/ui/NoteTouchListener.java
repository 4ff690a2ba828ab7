/*
 * Routes every touch on the attached view into the fragment's gesture detector and returns the
 * detector's result as whether the touch was consumed.
 */
package com.evernote.ui;

import android.view.MotionEvent;
import android.view.View;

final class NoteTouchListener implements View.OnTouchListener {
    final NoteViewFragment fragment;

    NoteTouchListener(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        return this.fragment.gestureDetector.onTouchEvent(event);
    }
}
