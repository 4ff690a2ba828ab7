/*
 * A callback that receives one of four int codes for entering or leaving the second-level
 * indicator bar or the zoom control.
 */
package com.evernote.android.multishotcamera.ui;

public interface OnIndicatorEventListener {
    static final int EVENT_ENTER_SECOND_LEVEL_INDICATOR_BAR = 0;
    static final int EVENT_LEAVE_SECOND_LEVEL_INDICATOR_BAR = 1;
    static final int EVENT_ENTER_ZOOM_CONTROL               = 2;
    static final int EVENT_LEAVE_ZOOM_CONTROL               = 3;

    public void onIndicatorEvent(int event);
}
