/*
 * Reads an image file's EXIF orientation tag with ExifInterface and turns it into a clockwise
 * rotation in degrees.
 */
package com.evernote.ui.gallery;

import android.media.ExifInterface;

import java.io.IOException;

public final class ImageOrientationUtils {
  static int readOrientation(String path) {
    int orientation = -1;
    try {
      // -1 is returned both when the tag is missing and when the file cannot be read.
      return new ExifInterface(path).getAttributeInt("Orientation", -1);
    } catch (IOException e) {
      return orientation;
    }
  }

  // Maps an EXIF orientation value to a clockwise rotation in degrees.
  static int orientationToDegrees(int orientation) {
    // Any other value, including -1, gives 0.
    int degrees;
    switch (orientation) {
      // For example, ORIENTATION_ROTATE_90 gives 90, while a flipped or normal orientation falls
      // to the default of 0.
      case ExifInterface.ORIENTATION_ROTATE_180:
        degrees = 180;
        break;
      case ExifInterface.ORIENTATION_ROTATE_90:
        degrees = 90;
        break;
      case ExifInterface.ORIENTATION_ROTATE_270:
        degrees = 270;
        break;
      default:
        degrees = 0;
        break;
    }
    return degrees;
  }
}
