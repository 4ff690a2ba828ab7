/*
 * Decodes an image in horizontal bands with BitmapRegionDecoder. Each band is drawn, scaled and
 * rotated according to EXIF, into one output bitmap whose longer side is at most 2048 pixels. The
 * bounds are read first to size the output and the bands. A single Matrix carries the scale and a
 * running vertical offset from band to band. The rotation and its corrective translation are added
 * before each draw and removed after it, so the offset keeps moving along the source's vertical
 * axis.
 */
package com.evernote.skitchkit.imaging;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
public final class TiledBitmapLoader extends BitmapLoaderBase
{
    public TiledBitmapLoader(Context context)
    {
        super(context);
    }

    @Override
    protected final Bitmap decode(BitmapFactory.Options options, Uri uri) throws IOException
    {
        // Loads large images in horizontal tiles using BitmapRegionDecoder

        // Read initial bounds
        readBounds(options, uri);

        // Use our own scaling algorithm (based on calculated scale factor)
        options.inScaled = false;

        // Disable just-reading-bounds flag to decode actual bitmap
        options.inJustDecodeBounds = false;

        float scale = 0.0f;

        // The scale fits the longer side to 2048 and is capped at 1, so small images are never
        // enlarged. For example, a 4096x3072 image gets 0.5, and a 1000x800 image stays at 1.
        if (options.outHeight > options.outWidth)
        {
            scale = 2048f / (float) options.outHeight;
        }
        else
        {
            scale = 2048f / (float) options.outWidth;
        }

        if (scale > 1.0f)
        {
            scale = 1.0f;
        }

        InputStream regionStream = resolver.openInputStream(uri);
        BitmapRegionDecoder regionDecoder;
        try
        {
            regionDecoder = BitmapRegionDecoder.newInstance(regionStream, false);
        }
        finally
        {
            regionStream.close();
        }

        // Bytes per pixel sets the band height. For example, a 4096-wide ARGB image gets 1048576 /
        // (4 * 4096) = 64 source rows per band. Only ARGB_8888 and RGB_565 are supported, and
        // RGB_565 is 16 bits, which is 2 bytes.
        int bytesPerPixel = 0;

        if (options.inPreferredConfig == Bitmap.Config.ARGB_8888)
        {
            bytesPerPixel = 4;
        }
        else if (options.inPreferredConfig == Bitmap.Config.RGB_565)
        {
            bytesPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.RGB_565) / 8;
        }
        else
        {
            // The decoder is released before throwing for an unsupported config.
            regionDecoder.recycle();
            throw new IllegalArgumentException("Can't calculate size for format");
        }

        /*
         * Set tile height so that tile is 1MB or less
         */
        int tileHeight = (1024 * 1024) / (bytesPerPixel * options.outWidth);

        // Initialise rotation settings to adjust output bitmap

        ExifRotation rotationSettings = ExifRotation.read(resolver, uri);

        int destinationHeight = -1;
        int destinationWidth = -1;

        // For 90 and 270 degree orientations the output's width and height are swapped. For
        // example, a 4000x3000 source at a scale of 0.512 produces an output 1536 wide and 2048
        // high.
        if (rotationSettings.getOrientation() == ExifInterface.ORIENTATION_ROTATE_90 || rotationSettings.getOrientation() == ExifInterface.ORIENTATION_ROTATE_270)
        {
            destinationHeight = (int) ((float) options.outWidth * scale);
            destinationWidth = (int) ((float) options.outHeight * scale);
        }
        else
        {
            destinationHeight = (int) ((float) options.outHeight * scale);
            destinationWidth = (int) ((float) options.outWidth * scale);
        }

        int sourceHeight = options.outHeight;
        int sourceWidth = options.outWidth;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Paint paint = new Paint();
        Rect rect = new Rect();
        Bitmap newBitmap = Bitmap.createBitmap(destinationWidth, destinationHeight, options.inPreferredConfig);
        // This is the height of one full band in output units. It is added to the matrix after
        // each band.
        float tempPointScaled = scale * tileHeight;

        Canvas canvas = new Canvas(newBitmap);

        // yPos is the bottom row of the current band in source coordinates. The loop goes past
        // sourceHeight so that a final partial band is also drawn.
        int yPos = tileHeight;

        while (yPos < sourceHeight + tileHeight)
        {
            // The last band is clipped to the source height, and yPos is set to sourceHeight +
            // tileHeight, which ends the loop. For example, with 150 rows and 64-row bands, the
            // bands are 0-64, 64-128 and 128-150, and then yPos becomes 214.
            if (yPos > sourceHeight)
            {
                rect.set(0, yPos - tileHeight, sourceWidth, sourceHeight);
                yPos += (tileHeight - (yPos - sourceHeight));
            }
            else
            {
                rect.set(0, yPos - tileHeight, sourceWidth, yPos);
                yPos += tileHeight;
            }

            Bitmap tempBitmap = regionDecoder.decodeRegion(rect, options);
            // Rotating about the origin moves the band outside the output. The translation that
            // follows brings it back. For 90 degrees, x' = -y, so it shifts right by
            // destinationWidth.
            matrix.postRotate(rotationSettings.getRotation());

            if (rotationSettings.getOrientation() == ExifInterface.ORIENTATION_ROTATE_90)
            {
                matrix.postTranslate(destinationWidth, 0.0f);
            }
            else if (rotationSettings.getOrientation() == ExifInterface.ORIENTATION_ROTATE_180)
            {
                matrix.postTranslate(destinationWidth, destinationHeight);
            }
            else if (rotationSettings.getOrientation() == ExifInterface.ORIENTATION_ROTATE_270)
            {
                matrix.postTranslate(0.0f, destinationHeight);
            }

            canvas.drawBitmap(tempBitmap, matrix, paint);

            // Undoes the translation and then the rotation, in the reverse order they were added.
            // This leaves the matrix holding only the scale and the offsets already added.
            if (rotationSettings.getOrientation() == ExifInterface.ORIENTATION_ROTATE_90)
            {
                matrix.postTranslate(-destinationWidth, 0.0f);
            }
            else if (rotationSettings.getOrientation() == ExifInterface.ORIENTATION_ROTATE_180)
            {
                matrix.postTranslate(-destinationWidth, -destinationHeight);
            }
            else if (rotationSettings.getOrientation() == ExifInterface.ORIENTATION_ROTATE_270)
            {
                matrix.postTranslate(0.0f, -destinationHeight);
            }

            matrix.postRotate(-rotationSettings.getRotation());
            // The next band's offset is added only after the rotation has been removed, so it
            // moves down the source's axis and not the rotated one.
            matrix.postTranslate(0.0f, tempPointScaled);

            // Each band is recycled as soon as it has been drawn, so only one band's pixels are
            // held at a time besides the output.
            tempBitmap.recycle();
        }

        regionDecoder.recycle();

        return newBitmap;
    }
}
