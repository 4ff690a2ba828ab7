/*
 * Wraps one Bitmap.CompressFormat, which is set in the constructor and read back through
 * getFormat.
 */
package com.evernote.skitchkit.container;

import android.graphics.Bitmap;

/**
 * Simple struct-like class holding the image format detected from a file's content.
 */
public final class ImageFormat {

    private Bitmap.CompressFormat format;

    public ImageFormat(final Bitmap.CompressFormat format) {
        this.format = format;
    }

    public final Bitmap.CompressFormat getFormat() {
        return format;
    }

}
