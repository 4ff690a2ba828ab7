package com.evernote.ui.gallery;

import android.media.ExifInterface;

import java.io.IOException;

public final class ImageOrientationUtils {
  /**
   * Returns the EXIF orientation value, or -1 when absent or the file cannot be read.
   */
  static int readOrientation(String path) {
    int orientation = -1;
    try {
      return new ExifInterface(path).getAttributeInt("Orientation", -1);
    } catch (IOException e) {
      return orientation;
    }
  }

  // Maps an EXIF orientation value to a clockwise rotation in degrees.
  static int orientationToDegrees(int orientation) {
    // Values 3, 6 and 8 map to 180, 90 and 270 degrees; any other value, including -1, gives 0.
    int degrees;
    switch (orientation) {
      case 3:
        degrees = 180;
        break;
      case 6:
        degrees = 90;
        break;
      case 8:
        degrees = 270;
        break;
      default:
        degrees = 0;
        break;
    }
    return degrees;
  }
}
