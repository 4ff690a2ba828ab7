/*
 * Callbacks for one-finger drags and flings, plus scrollCanvas, which the router calls with the
 * negated movement of the two-finger focus point.
 */
package com.evernote.skitchkit.event;

import android.view.MotionEvent;

public interface ScrollListener {

    boolean onScroll(MotionEvent start, MotionEvent current, float distanceX, float distanceY);

    boolean onFling(MotionEvent start, MotionEvent current, float velocityX, float velocityY);

    /** Two fingers moved the canvas by the given distance. */
    void scrollCanvas(float distanceX, float distanceY);
}
