/*
 * Pairs a thumbnail bitmap with its MIME type; both fields are public and either may be null, and
 * toString prints both.
 */
package com.evernote.util;

import android.graphics.Bitmap;

public final class ThumbnailInfo {

    public String mimeType = null;
    public Bitmap bitmap = null;

    public ThumbnailInfo(String mimeType, Bitmap bitmap) {
        this.mimeType = mimeType;
        this.bitmap = bitmap;
    }

    @Override
    public final String toString() {
        return "ThumbnailInfo type=" + mimeType + " bitmap=" + bitmap;
    }

}
