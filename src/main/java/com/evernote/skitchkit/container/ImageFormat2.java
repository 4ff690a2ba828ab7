package com.evernote.skitchkit.container;

import android.graphics.Bitmap;

/**
 * Simple struct-like class holding the image format detected from a file's content.
 */
public final class ImageFormat2 {

    private Bitmap.CompressFormat format;

    public ImageFormat2(final Bitmap.CompressFormat format) {
        this.format = format;
    }

    public final Bitmap.CompressFormat getFormat() {
        return format;
    }

}
