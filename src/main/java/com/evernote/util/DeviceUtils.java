/*
 * Answers device-form questions (tablet, large tablet, Google TV, orientation, screen size class,
 * menu key) from the Android configuration and display metrics, and derives layout choices such as
 * compact rows, hidden titles and rebuild on rotation from the tablet answer. The tablet and
 * large-tablet results are computed on the first call and kept in static fields for the life of
 * the process, so later calls ignore the context passed in. The two tests run independently:
 * tablet needs a large or extra-large size class, enough pixels for the density and a diagonal of
 * at least 6.5 inches, while large tablet needs only a diagonal over 8.5 inches.
 */
package com.evernote.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.evernote.logging.LoggerFactory;

import org.a.a.m;

public class DeviceUtils {

  private static final m LOG = LoggerFactory.getLogger(DeviceUtils.class.getSimpleName());
  /**
   * Set once the first detection finishes, after which detectTablet returns the cached tablet
   * value without reading the configuration again.
   */
  private static boolean tabletChecked = false;
  private static boolean tablet = false;
  /**
   * Once-only cache for isLargeTablet2; a Google TV or a failed size calculation is stored as
   * false.
   */
  static boolean largeTabletChecked = false;
  static boolean largeTabletCache;

  public static boolean isTablet(Context context)
  {
    return isTablet3(context);
  }

  public static boolean isLargeTablet(Context context)
  {
    return isLargeTablet2(context);
  }

  public static boolean isGoogleTv(Context context)
  {
    return isGoogleTV3(context);
  }

  public static boolean isLandscape(Context context)
  {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  /** A large or bigger screen layout. */
  public static boolean isLargeScreen(Context context)
  {
    // Size classes are ordered constants, so the comparison accepts large and extra-large layouts
    // and rejects small, normal and undefined.
    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  public static boolean hasMenuKey(Context context)
  {
    return android.view.ViewConfiguration.get(context).hasPermanentMenuKey();
  }

  /** Rows without extra detail: phones held upright. */
  public static boolean isCompactLayout(Context context)
  {
    return !isTablet(context) && !isLandscape(context);
  }

  /** Items shown on the home screen by default: on tablets, which have room for them. */
  public static boolean isHomeItemDefaultEnabled(Context context)
  {
    return isTablet(context);
  }

  /** Dialog-like screens drop their title on phones. */
  public static boolean shouldHideTitle(Context context)
  {
    return !isTablet(context);
  }

  /** Tablets lay a screen out differently per orientation, so they build it again on rotation. */
  public static boolean shouldReloadOnConfigChange(Context context)
  {
    return isTablet(context);
  }

  public static boolean isTablet3(Context context)
  {
    return detectTablet(context);
  }

  /**
   * The tablet value starts false and only becomes true through the Google TV branch or a large or
   * extra-large size class. The resolution and diagonal checks can only reset it to false, so
   * every check must pass, and a false result is cached too.
   */
  private static boolean detectTablet(Context context) {
    //do check only once
    if (!tabletChecked) {
      Configuration config = context.getResources().getConfiguration();
      int screenSizeMask = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
      String screenLayout = null;
      switch (screenSizeMask) {
      case Configuration.SCREENLAYOUT_SIZE_SMALL:
        screenLayout = "small";
        break;
      case Configuration.SCREENLAYOUT_SIZE_NORMAL:
        screenLayout = "normal";
        break;
      case Configuration.SCREENLAYOUT_SIZE_LARGE:
        screenLayout = "large";
        break;
      case Configuration.SCREENLAYOUT_SIZE_XLARGE:
        screenLayout = "x-large";
        break;
      }
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      String display = null;
      switch (dm.densityDpi) {
      case DisplayMetrics.DENSITY_MEDIUM:
        display = "medum";
        break;
      case DisplayMetrics.DENSITY_LOW:
        display = "low";
        break;
      case DisplayMetrics.DENSITY_HIGH:
        display = "high";
        break;
      case DisplayMetrics.DENSITY_XHIGH:
        display = "x-high";
        break;
      }
      LOG.d("Screen size is " + screenLayout + " density is " + display);    
      LOG.d("Display size: width=" + dm.widthPixels + " height=" + dm.heightPixels);
      LOG.d("Display size: xDpi=" + dm.xdpi + " yDpi=" + dm.ydpi + " scaleFactor=" + dm.density);

      // Google TV returns true at once, skipping the resolution and size checks and caching the
      // answer.
      if( FeatureAvailability.hasSystemFeature(context, "com.google.android.tv") ) {
        LOG.a((Object) "isTablet() - It's a Google TV! so run tablet.");
        tabletChecked = true;
        tablet = true;
        return tablet;
      }
      
      // Taking the larger side makes the test independent of orientation: 800x1280 and 1280x800
      // both give 1280.
      int longestSide = Math.max(dm.heightPixels, dm.widthPixels);

      LOG.a((Object) ("isTablet() height=" + dm.heightPixels + " width=" + dm.widthPixels + " longestSide=" + longestSide ));
      
      if(screenSizeMask == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSizeMask == Configuration.SCREENLAYOUT_SIZE_XLARGE)
      {
    	// setting it true here, to proceed to 7" test. 
    	tablet = true;
      }
      
      // don't need to run tablet mode on lowish resolution screens...
      if( longestSide < 800 || (longestSide < 1200 && dm.densityDpi == DisplayMetrics.DENSITY_HIGH) || (longestSide < 1600 && dm.densityDpi == DisplayMetrics.DENSITY_XHIGH)) {
        LOG.a((Object) ("isTablet() - Resolution is too low (" + longestSide + ") density (" + display + "), so should not run tablet mode"));
        // Example: 1280x800 at extra-high density fails because 1280 is under 1600, while the same
        // pixels at medium density pass since only the 800 floor applies.
        tablet = false;
      }
      
      // check physical size of the display
      try {
        // Pixels divided by dots per inch give inches: 1280 px at ydpi 160 is 8 in, and 800 px at
        // xdpi 160 is 5 in.
        float screenHeightIn = ((float) dm.heightPixels) / dm.ydpi;
        float screenWidthIn = ((float) dm.widthPixels) / dm.xdpi;
        
        LOG.a((Object) ("Calculated screen dimensions: height=" + screenHeightIn + " width=" + screenWidthIn));

        // The diagonal for that example is sqrt(64 + 25), about 9.43 in, which clears the 6.5-inch
        // floor.
        double displaySize = Math.sqrt(Math.pow(screenHeightIn, 2) + Math.pow(screenWidthIn,  2));
       
        if (displaySize < 6.5)
        {
          LOG.a((Object) ("isTablet() - physical size is too small (" + displaySize + " inch screen), so should not run tablet mode"));
          tablet = false;
        }     
      } catch(Exception e) {
        LOG.b("isTablet() - error calculating physical size");
      }

      tabletChecked = true;
      LOG.a((Object) ("isTablet() result=" + tablet + "  ########################"));
    }
    return tablet;
  }
  
  public static boolean isLargeTablet2(Context context)
  {
    if (largeTabletChecked) {
      return largeTabletCache;
    }
    
    // Google TV is not a large tablet
    if( FeatureAvailability.hasSystemFeature(context, "com.google.android.tv") ) {
      LOG.a((Object) "isLargeTablet() - It's a Google TV so return false");
      largeTabletChecked = true;
      largeTabletCache = false;
      return largeTabletCache;
    }
    
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    
    try {
      float screenHeightIn = ((float) dm.heightPixels) / dm.ydpi;
      float screenWidthIn = ((float) dm.widthPixels) / dm.xdpi;

      // Calculate the diagonal size of the screen
      double displaySize = Math.sqrt(Math.pow(screenHeightIn, 2) + Math.pow(screenWidthIn, 2));

      LOG.a((Object) ("Calculated screen dimensions: height=" + screenHeightIn + " width=" + screenWidthIn + " calculated display size=" + displaySize));

      largeTabletChecked = true;
      // The test is strictly over 8.5 inches, so the 9.43-inch example qualifies. It does not
      // consult isTablet, so the diagonal alone decides.
      largeTabletCache = displaySize > 8.5;
    } catch(Exception e) {
      LOG.b("isTablet() - error calculating physical size");
      largeTabletChecked = true;
      largeTabletCache = false;
    }
    
    return largeTabletCache;
  }

  public static boolean isGoogleTV3(Context context)
  {
    // Unlike the tablet checks, this result is not cached, so the feature check runs on every
    // call.
    if (FeatureAvailability.hasSystemFeature(context, "com.google.android.tv")) {
      LOG.a((Object) "isGoogleTV() - It's a Google TV!");
      return true;
    } else {
      return false;
    }
  }
}
