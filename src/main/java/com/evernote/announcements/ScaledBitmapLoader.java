/*
 * Decodes an image file at reduced resolution. It first reads only the image bounds, then computes
 * a whole-number subsampling factor from the requested size, and then decodes the pixels with that
 * factor in a fresh options object.
 */
package com.evernote.announcements;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

final class ScaledBitmapLoader
{
    public static Bitmap decodeSampled(File file, int desiredWidth, int desiredHeight) {
        BitmapFactory.Options options = readBounds(file);
        int sample = computeSampleSize(options, desiredWidth, desiredHeight);
        // A fresh Options object is used so inJustDecodeBounds from the bounds pass does not stop
        // the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return bitmap;
    }

    private static BitmapFactory.Options readBounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options;
    }

    /**
     * A desired dimension of -1 means "unconstrained", so the other dimension alone sets the
     * factor. Example: a 1200×800 image with desired width 300 and height -1 gives floor(1200/300)
     * = 4.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int desiredWidth, int desiredHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int sample;
        if (desiredWidth == -1) {
            sample = (int) Math.floor((float) height / (float) desiredHeight);
        } else if (desiredHeight == -1) {
            sample = (int) Math.floor((float) width / (float) desiredWidth);
        } else if ((float) desiredWidth / (float) width > (float) desiredHeight / (float) height) {
            sample = (int) Math.floor((float) height / (float) desiredHeight);
        } else {
            sample = (int) Math.floor((float) width / (float) desiredWidth);
        }

        // Images smaller than requested, or both dimensions -1, give a factor of 0 or less, which
        // is clamped to 1 (full size); the decoder may further round the factor down to a power of
        // two.
        if (sample <= 0) {
            sample = 1;
        }
        return sample;
    }
}
