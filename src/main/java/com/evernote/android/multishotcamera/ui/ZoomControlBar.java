/*
 * Passes vertical = false, so ZoomControl maps touch X to zoom and draws a horizontal track.
 */
package com.evernote.android.multishotcamera.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The horizontal zoom slider of the portrait layout. */
public class ZoomControlBar extends ZoomControl {
    public ZoomControlBar(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }
}
