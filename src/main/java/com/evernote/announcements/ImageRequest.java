/*
 * Holds one image load; only lastUpdated and cacheKey can change after construction, and they
 * start as -1 and null.
 */
package com.evernote.announcements;

import android.os.Handler;
import android.widget.ImageView;

public final class ImageRequest {

    public final Handler handler;
    public final ImageView imageView;
    public final BitmapLoader callback;
    public final String url;
    public long lastUpdated = -1;
    public String cacheKey = null;

    public ImageRequest(Handler handlerIn, ImageView imageViewIn, BitmapLoader callbackIn, String urlIn) {
        handler = handlerIn;
        imageView = imageViewIn;
        callback = callbackIn;
        url = urlIn;
    }
}
