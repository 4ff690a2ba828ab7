/*
 * Decodes thumbnails on the Looper it was built with, for ImageRequest messages whose what is 2,
 * then posts each bitmap to the adapter's handler as a BitmapSetter. The view's tag is compared
 * with the request path here before decoding and again in BitmapSetter before display, because the
 * view can be rebound in between.
 */
package com.evernote.smart.noteworthy;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.util.ossupport.ThumbnailHelper;

final class ThumbnailHandler extends Handler
{
    final PhotoViewAdapter viewAdapter;

    ThumbnailHandler(PhotoViewAdapter paramPhotoViewAdapter, Looper paramLooper)
    {
        super(paramLooper);
        this.viewAdapter = paramPhotoViewAdapter;
    }

    @Override
    public final void handleMessage(Message paramMessage)
    {
        switch (paramMessage.what)
        {
            case 2:
            {
                ImageRequest localImageRequest = (ImageRequest)paramMessage.obj;
                String str = (String)localImageRequest.imageView.getTag();
                // the view was recycled for another image
                if (!TextUtils.equals(str, localImageRequest.path))
                {
                    PhotoViewAdapter.log.a((Object)"MSG_CREATE_BITMAP");
                    break;
                }
                Bitmap localBitmap;
                // A cache hit reuses the stored bitmap; otherwise ThumbnailHelper decodes one
                // thumbnailSize wide and high from the path parsed as a URI. A null result is
                // neither cached nor shown.
                if (this.viewAdapter.bitmapCache.containsKey(str))
                {
                    localBitmap = this.viewAdapter.bitmapCache.get(str);
                }
                else
                {
                    ThumbnailHelper.getInstance();
                    localBitmap = ThumbnailHelper.getThumbBitmap(Evernote.getAppContext(), Uri.parse(str), 1, this.viewAdapter.thumbnailSize, this.viewAdapter.thumbnailSize);
                }
                if (localBitmap != null)
                {
                    this.viewAdapter.bitmapCache.put(str, localBitmap);
                    this.viewAdapter.handler.post(new BitmapSetter(this, localImageRequest, localBitmap));
                }
                break;
            }
            default:
                break;
        }
    }
}
