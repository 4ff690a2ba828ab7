/*
 * Decodes an image downsampled to about the display size. First the bounds are read. Then an
 * integer sample size is chosen from the ratio of the image's longer side to the matching display
 * dimension, and it is raised until neither side goes over 2048 pixels. Finally the pixels are
 * decoded, rotated according to EXIF, and returned as a mutable bitmap.
 */
package com.evernote.skitchkit.imaging;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public final class ScaledBitmapLoader extends BitmapLoaderBase
{
    public ScaledBitmapLoader(Context context)
    {
        super(context);
        resources = context.getResources();
    }

    @Override
    protected final Bitmap decode(BitmapFactory.Options options, Uri uri) throws IOException
    {
        // Read initial bounds
        readBounds(options, uri);

        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Use our own scaling algorithm (based on calculated scale factor)
        options.inScaled = false;

        // Disable just-reading-bounds flag to decode actual bitmap
        options.inJustDecodeBounds = false;

        // Calculate scale factor

        float scale = 0.0f;

        if (options.outHeight > options.outWidth)
        {
            scale = (float) options.outHeight / (float) displayMetrics.heightPixels;
        }
        else
        {
            scale = (float) options.outWidth / (float) displayMetrics.widthPixels;
        }

        // Below a ratio of 2.5 the image keeps full resolution. Otherwise the ratio is truncated
        // and 1 is added. For example, a 4000x3000 image on a 1080-wide display gives 3.70, so
        // inSampleSize is 4 and the result is 1000x750.
        if (scale < 2.5f)
        {
            options.inSampleSize = 1;
        }
        else
        {
            options.inSampleSize = (int) scale + 1;
        }

        // This uses integer division. For example, a 2500x1000 image on a 1080-wide display gets a
        // ratio of 2.31 and a sample size of 1, and this loop raises it to 2, giving 1250 pixels
        // wide.
        while (options.outHeight / options.inSampleSize > 2048 || options.outWidth / options.inSampleSize > 2048)
        {
            options.inSampleSize++;
        }

        // Read again to finally load bitmap
        InputStream inputStream = resolver.openInputStream(uri);
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeStream(inputStream, new Rect(0, 0, 0, 0), options);
        // rotate returns the same object when no rotation is applied. Otherwise the unrotated
        // decode is no longer needed and is recycled.
        Bitmap rotated = new ExifRotation().rotate(resolver, uri, bitmap);

        if (bitmap != rotated)
        {
            bitmap.recycle();
        }

        // Callers always get a mutable bitmap. An immutable result is copied with the same config,
        // and the immutable one is recycled.
        if (!rotated.isMutable())
        {
            Bitmap outputBitmap = rotated.copy(rotated.getConfig(), true);
            rotated.recycle();
            rotated = outputBitmap;
        }

        inputStream.close();

        return rotated;
    }

    private Resources resources;
}
