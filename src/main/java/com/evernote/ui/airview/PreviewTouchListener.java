/*
 * Feeds each touch on a preview thumbnail both to the grid's touch layer and to a gesture detector
 * that turns single taps into clicks.
 */
package com.evernote.ui.airview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class PreviewTouchListener implements View.OnTouchListener {

    final GridTask task;
    GestureDetector gestureDetector;
    PreviewItem item;
    View view;

    public PreviewTouchListener(GridTask task, PreviewItem item, View view)
    {
        this.task = task;
        gestureDetector = new GestureDetector(this.task.fragment.activity, new PreviewGestureListener(this));
        this.item = item;
        this.view = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        // The touch layer receives every event first, so grid-level handling sees touches that
        // start on thumbnails too.
        task.touchLayer.dispatchTouchEvent(motionevent);
        return gestureDetector.onTouchEvent(motionevent);
    }
}
