/*
 * Touch listener that passes every touch event on its view to the activity's gesture detector and
 * returns false, so the view still handles the event itself.
 */
package com.evernote.ui.tablet;

import android.view.MotionEvent;
import android.view.View;

final class NoteViewTouchListener implements View.OnTouchListener {
    final NoteViewActivity activity;

    NoteViewTouchListener(NoteViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.activity.gestureDetector.onTouchEvent(event);
        return false;
    }
}
