/*
 * Adds a bitmap setter and a resize call to RotateImageView.
 */
package com.evernote.android.multishotcamera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/** One picture of the thumbnail dock, turned to match the screen. */
public class Thumbnail extends RotateImageView {
    public Thumbnail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    /** Lays the view out again after its size or turn changed. */
    public void resize() {
        // requestLayout re-measures the view and invalidate redraws it; both are needed when its
        // size changes.
        requestLayout();
        invalidate();
    }
}
