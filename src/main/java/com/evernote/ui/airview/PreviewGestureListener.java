/*
 * Turns the gesture stream on a preview thumbnail into clicks on the item's click listener.
 */
package com.evernote.ui.airview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PreviewGestureListener extends GestureDetector.SimpleOnGestureListener {

    final PreviewTouchListener listener;

    PreviewGestureListener(PreviewTouchListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final boolean onDown(MotionEvent motionevent)
    {
        // Returning true on down lets the detector keep tracking the gesture, which it needs
        // before it can report a single tap.
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionevent)
    {
        // Passes the thumbnail view stored on the touch listener, not the event's view.
        listener.item.getClickListener().onClick(listener.view);
        return true;
    }
}
