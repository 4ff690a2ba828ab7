/*
 * Passes vertical = true, so ZoomControl maps touch Y and draws its track along the height.
 */
package com.evernote.android.multishotcamera.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The vertical zoom slider of the landscape layout; zoom grows upwards. */
public class VerticalZoomControlBar extends ZoomControl {
    public VerticalZoomControlBar(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
