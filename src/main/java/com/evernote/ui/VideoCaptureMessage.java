package com.evernote.ui;

/**
 * Handler message codes, sent as ordinal(). Reordering changes the codes, which
 * VideoCaptureHandler decodes by index.
 */
enum VideoCaptureMessage {
    /**
     * Update the mode layout
     */
    SETUP_LAYOUT,
    /**
     * Clear the "screen on" flag
     */
    CLEAR_SCREEN_DELAY,
    /**
     * Update the recording time in the mode layout
     */
    UPDATE_RECORD_TIME,
    /**
     * Start the recording timer.
     */
    START_RECORD_TIME,
    /**
     * Force the SurfaceView to re-draw.
     */
    INVALIDATE_SURFACE,
    /**
     * Rotate the record element views.
     */
    ROTATE_ELEMENTS;
}
