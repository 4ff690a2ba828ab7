/*
 * Holds a shadow bitmap and two float margins that never change; the offset getters return the
 * same values as left and top.
 */
package com.evernote.skitchkit.views.shadow;

import android.graphics.Bitmap;

/**
 * A rendered shadow and the margin by which it extends left of and above the shape.
 */
public class OutlineBitmap {

    private final Bitmap bitmap;
    private final float left;
    private final float top;

    public OutlineBitmap(Bitmap bitmap, float left, float top) {
        this.bitmap = bitmap;
        this.left = left;
        this.top = top;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    /**
     * Same value as getLeft.
     */
    public float getOffsetX() {
        return left;
    }

    /**
     * Same value as getTop.
     */
    public float getOffsetY() {
        return top;
    }
}
