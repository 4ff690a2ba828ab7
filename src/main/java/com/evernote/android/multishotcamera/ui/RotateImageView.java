/*
 * Holds an orientation in degrees and draws its image rotated by the negative of that angle around
 * the view centre, so the picture counters the device turn.
 */
package com.evernote.android.multishotcamera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view that turns its image against the device orientation, so it stays upright. */
public class RotateImageView extends ImageView implements Rotatable {
    private int mOrientation;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOrientation(int orientation) {
        // Normalises the angle to 0–359, so -90 becomes 270 and 450 becomes 90; equal angles then
        // compare equal and redundant redraws are skipped.
        orientation = ((orientation % 360) + 360) % 360;
        if (orientation != mOrientation) {
            mOrientation = orientation;
            invalidate();
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.rotate(-mOrientation, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        // Restores the canvas so that drawing after this view is not rotated.
        canvas.restoreToCount(saved);
    }
}
