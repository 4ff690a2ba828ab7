/*
 * Holds a layout flag and updates a child text view with id amsc_counter_text, setting both its
 * count and its rotation.
 */
package com.evernote.android.multishotcamera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evernote.android.multishotcamera.R;

/** The dock button that shows how many pictures were taken; tapping it shows or hides the dock. */
public class ThumbnailCounterContainer extends FrameLayout {
    private boolean mLandscape;

    public ThumbnailCounterContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLandscape(boolean landscape) {
        mLandscape = landscape;
    }

    /** Turns the count against the device orientation; the portrait layout itself is turned by 90. */
    public void setTextOrientation(int orientation) {
        // Example: device orientation 90 gives rotation 0 in portrait and -90 in landscape.
        // setLandscape must run first, since the flag is read here.
        findViewById(R.id.amsc_counter_text).setRotation(-orientation + (mLandscape ? 0 : 90));
    }

    /**
     * Looks the text view up on every call, so the layout must contain it.
     */
    public void setCount(int count) {
        ((TextView) findViewById(R.id.amsc_counter_text)).setText(String.valueOf(count));
    }
}
