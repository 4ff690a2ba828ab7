/*
 * Runs on the adapter's handler to show a decoded thumbnail, but only if the ImageView's tag still
 * equals the request path; if the view was rebound to another image meanwhile, the bitmap is
 * dropped and the event logged.
 */
package com.evernote.smart.noteworthy;

import android.graphics.Bitmap;
import android.text.TextUtils;

final class BitmapSetter
    implements Runnable
{
    final Bitmap bitmap;
    final ThumbnailHandler handler;
    final ImageRequest holder;

    BitmapSetter(ThumbnailHandler paramThumbnailHandler, ImageRequest paramImageRequest, Bitmap paramBitmap)
    {
        this.handler = paramThumbnailHandler;
        this.holder = paramImageRequest;
        this.bitmap = paramBitmap;
    }

    @Override
    public final void run()
    {
        String str = (String)this.holder.imageView.getTag();
        if (!TextUtils.equals(str, this.holder.path))
            PhotoViewAdapter.log.a((Object)"MSG_CREATE_BITMAP");
        else
            this.holder.imageView.setImageBitmap(this.bitmap);
    }
}
