package com.evernote.skitchkit.event;

import android.view.MotionEvent;

/**
 * Single-tap and double-tap callbacks, each given the tap's MotionEvent and returning a boolean.
 */
public interface TapListener {

    boolean onSingleTap(MotionEvent event);

    boolean onDoubleTap(MotionEvent event);
}
