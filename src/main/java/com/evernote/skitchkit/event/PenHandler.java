/*
 * Sends single-finger touch events through an Android GestureDetector. Confirmed single taps,
 * double taps and drags go on to the touch handler, and events with more than one pointer are
 * refused. handle and handleEvent are the same entry point.
 */
package com.evernote.skitchkit.event;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.evernote.skitchkit.touch.BaseTouchHandler;

/**
 * One-finger input: taps, double taps and strokes (scrolls) go to the touch handler.
 */
public class PenHandler extends GestureDetector.SimpleOnGestureListener {

    private final GestureDetector detector;
    private final BaseTouchHandler handler;

    public PenHandler(Context context, BaseTouchHandler handler) {
        this.handler = handler;
        this.detector = new GestureDetector(context, this);
        this.detector.setOnDoubleTapListener(this);
    }

    public boolean handleEvent(MotionEvent event) {
        // Strokes with more than one finger belong to the router.
        if (event.getPointerCount() > 1) {
            return false;
        }
        return detector.onTouchEvent(event);
    }

    public boolean handle(MotionEvent event) {
        return handleEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true makes handleEvent report the down event as consumed. The detector needs
        // that down event to follow the taps and scrolls after it.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // GestureDetector calls this only after the double-tap timeout passes with no second tap,
        // so a double tap never also reports a single tap.
        return handler.onSingleTap(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return handler.onDoubleTap(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return handler.onScroll(e1, e2, distanceX, distanceY);
    }
}
