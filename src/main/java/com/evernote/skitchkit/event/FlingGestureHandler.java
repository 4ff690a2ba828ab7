/*
 * Feeds raw touch events to an Android GestureDetector. Its only overridden callback, onFling,
 * passes the start event, the current event and both velocities to the listener. handle and
 * handleEvent are the same entry point.
 */
package com.evernote.skitchkit.event;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evernote.skitchkit.touch.BaseTouchHandler;

/**
 * Detects flings and passes them to the touch handler.
 */
public class FlingGestureHandler extends GestureDetector.SimpleOnGestureListener {

    private final GestureDetector detector;
    /**
     * The field's type is ScrollListener, so the BaseTouchHandler given to the constructor is
     * reached only through onFling.
     */
    private final ScrollListener listener;

    public FlingGestureHandler(Context context, BaseTouchHandler listener) {
        this.listener = listener;
        this.detector = new GestureDetector(context, this);
    }

    /**
     * @return true when the event ended a fling that the handler took
     */
    public boolean handleEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public boolean handle(MotionEvent event) {
        return handleEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The listener's boolean becomes the detector's result for the event that ended the fling.
        return listener.onFling(e1, e2, velocityX, velocityY);
    }
}
