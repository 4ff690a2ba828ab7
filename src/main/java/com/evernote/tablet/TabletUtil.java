/*
 * Decides whether the device should be treated as a tablet and converts screen pixel sizes to dp.
 * The tablet answer is computed on the first call and cached in static fields for the rest of the
 * process.
 */
package com.evernote.tablet;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

public final class TabletUtil {

  /**
   * Once set, later calls return the cached answer, even with a different context or a changed
   * configuration.
   */
  private static boolean tabletChecked = false;
  private static boolean tabletResult = false;
  private static boolean screenFlag = false;

  public static boolean isTablet(Context context) {
    if (tabletChecked) {
      return tabletResult;
    }
    int screenLayout = context.getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_SIZE_MASK;
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    int density = metrics.densityDpi;
    // A device reporting the TV system feature is always treated as a tablet, and the size checks
    // below are skipped.
    if (isGoogleTV(context)) {
      Log.i("TabletUtil", "isTablet() - It's a Google TV! so run tablet.");
      tabletChecked = true;
      tabletResult = true;
      return true;
    }
    // Uses the longer side, so the result does not depend on the current orientation.
    int screenSize = Math.max(metrics.heightPixels, metrics.widthPixels);
    // This is the only step that can set true. The checks that follow can only clear it.
    if ((screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) ||
        (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
      tabletResult = true;
    }
    // For example, 1024x600 at high density has a longer side of 1024, which is under 1200, so the
    // result is false.
    if ((screenSize < 800)
        || ((screenSize < 1200) && (density == DisplayMetrics.DENSITY_HIGH))
        || ((screenSize < 1600) && (density == DisplayMetrics.DENSITY_XHIGH))) {
      tabletResult = false;
    }

    try {
      // Compute screen size
      float screenWidth = metrics.widthPixels / metrics.xdpi;
      // The physical diagonal in inches. At 1280x800 with 213 dpi on both axes, the sides are 6.01
      // by 3.76, giving a diagonal of about 7.09, which is not under 6.5.
      float screenHeight = metrics.heightPixels / metrics.ydpi;
      double size = Math.sqrt(Math.pow(screenWidth, 2) +
          Math.pow(screenHeight, 2));
      if (size < 6.5) {
        tabletResult = false;
      }

    } catch (final Exception ex) {
    }
    tabletChecked = true;
    Log.d("TabletUtil", "isTablet() result=" + tabletResult + "  ########################");
    return tabletResult;
  }

  public static float getScreenWidthDp(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // Pixels per dp, relative to the 160-dpi baseline. At 480 dpi this is 3, so 1080 pixels become
    // 360 dp.
    float density = metrics.densityDpi / 160f;
    float width = metrics.widthPixels / density;
    return width;
  }

  public static float getScreenHeightDp(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    float density = metrics.densityDpi / 160f;
    float height = metrics.heightPixels / density;
    return height;
  }

  private static boolean isGoogleTV(Context context) {
    boolean bflag = context.getPackageManager()
      .hasSystemFeature("com.google.android.tv");
    if (bflag) {
      Log.d("TabletUtil", "isGoogleTV() - It's a Google TV!");
    }
    return bflag;
  }
}
