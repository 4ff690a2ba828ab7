/*
 * Base class for loaders that read image content through the Context's ContentResolver. loadArgb
 * and loadRgb565 only pick the preferred pixel config on a new Options object and pass it to the
 * subclass's decode. decode can call readBounds first to learn the image size without decoding any
 * pixels.
 */
package com.evernote.skitchkit.imaging;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapLoaderBase implements BitmapLoader
{
    public BitmapLoaderBase(Context context)
    {
        resolver = context.getContentResolver();
    }

    /**
     * Fills outWidth and outHeight on the options and leaves inJustDecodeBounds set to true, so
     * the caller must clear it before decoding pixels. Each call opens and closes its own stream.
     */
    protected final void readBounds(BitmapFactory.Options options, Uri uri) throws IOException
    {
        options.inJustDecodeBounds = true;
        InputStream inputStream = resolver.openInputStream(uri);
        BitmapFactory.decodeStream(inputStream, new Rect(0, 0, 0, 0), options);
        inputStream.close();
    }

    public final Bitmap loadArgb(Uri uri) throws IOException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return decode(options, uri);
    }

    public final Bitmap loadRgb565(Uri uri) throws IOException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return decode(options, uri);
    }

    protected abstract Bitmap decode(BitmapFactory.Options options, Uri uri) throws IOException;

    protected ContentResolver resolver;
}
