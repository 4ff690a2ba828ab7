/*
 * Loads a drawable resource as a bitmap scaled down toward a requested size. It first reads only
 * the dimensions to pick a sample size, then decodes for real. If decoding runs out of memory it
 * retries once with a 16-bit pixel format, and returns null if that also fails.
 */
package com.evernote.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.FloatMath;

import com.evernote.logging.LoggerFactory;

import org.a.a.m;

public class BitmapLoader {

  private static final m log = LoggerFactory.getLogger(BitmapLoader.class);

  public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
    // First decode with inJustDecodeBounds=true to check dimensions
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    // With inJustDecodeBounds set, this call fills outWidth and outHeight without allocating
    // pixels.
    BitmapFactory.decodeResource(res, resId, options);

    // Calculate inSampleSize
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    Bitmap bitmap = null;
    try {
      // Decode bitmap with inSampleSize set
      options.inJustDecodeBounds = false;
      bitmap = BitmapFactory.decodeResource(res, resId, options);
    } catch (OutOfMemoryError e) {
      log.info((Object) "Not enough memory to decode bitmap!");
      log.info((Object) "Degrading image quality ... ");
      try {
        // RGB_565 stores two bytes per pixel instead of four, roughly halving the memory the retry
        // needs.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeResource(res, resId, options);
      } catch (OutOfMemoryError e1) {
        bitmap = null;
        log.error("... Failed!");
        log.error("... Returning no image.");
      }

    }
    return bitmap;
  }

  private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    log.info((Object) ("calculateInSampleSize width=" + options.outWidth + " height=" + options.outHeight));
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (height > reqHeight || width > reqWidth) {

      // The ratio comes from the shorter side: a 4000x3000 image with a 1000x1000 target gives
      // floor(3000/1000) = 3. It can be 0 when the shorter side is already under its target.
      if (width > height) {
        inSampleSize = (int) FloatMath.floor(height / (float) reqHeight);
      } else {
        inSampleSize = (int) FloatMath.floor(width / (float) reqWidth);
      }
    }
    return inSampleSize;
  }

}
