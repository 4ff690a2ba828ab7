/*
 * Callbacks driven by the two-finger router, in order: dismissPopup on the second finger down,
 * onScale on each move, then markTapTime at the end.
 */
package com.evernote.skitchkit.event;

/**
 * Receives two-finger gestures from the SkitchTouchRouter.
 */
public interface ScaleListener {

    /** A second finger went down: a multi-touch gesture starts. */
    boolean dismissPopup();

    boolean onScale(ToolEvent event);

    /** The multi-touch gesture ended; taps right after it are ignored. */
    void markTapTime();
}
