package com.evernote.util.ossupport;

import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.util.ReportedException;

import java.util.Formatter;

public final class CompatHelper {

    /**
     * Attempt to set the hardware acceleration for devices that support it
     *
     * @param view
     */
    public static void setHardwareLayerIfSupported(android.view.View view) {
        // Call the hardware independent method to set the layer
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ViewLayerHelper.enableHardwareLayer(view);
        }
    }

    /**
     * Method to be called to set the layer for a view hierarchy.
     *
     * On API level 11 and above, the hardware acceleration is enabled if layered is true
     * and removed and set to the default when layered is false. On versions of the API below
     * level 11, this will set the drawing cache enabled similar to the behavior prior to API
     * level 11.
     * @param view - the root of the view layer hierarchy to set.
     * @param layered - true if the view has a layer
     */
    public static void setDrawingCacheEnabledCompat(ViewGroup view, boolean layered) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Below API 11 the drawing cache stands in for a layer; it changes only when
            // different.
            if (view.isDrawingCacheEnabled() != layered) {
                view.setDrawingCacheEnabled(layered);
            }
        } else {
            ViewLayerHelper.setHardwareLayer(view, layered);
        }
    }

    /**
     * Formats a single date according to the local conventions, using the supplied
     * formatter and builder when they are available.
     * @param context the context used for formatting
     * @param formatter the formatter to use, may be null
     * @param builder the builder backing the formatter, may be null
     * @param ms the time in UTC milliseconds since the epoch
     *
     * @return the formatted date
     */
    public static String formatDateRange(Context context, Formatter formatter, StringBuilder builder,
        long ms) {
        // Uses the reusable formatter only when both it and the builder are present; otherwise
        // allocates a fresh result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR 
            && formatter != null && builder !=null) {
            return DateFormatHelper.formatDateRangeInternal(
                context, formatter, builder, ms, 36);
        }
        else {
            return DateUtils.formatDateRange(context, ms, ms, 36);
        }
    }

    /**
     * Checks whether a geocoder is available. Before API 9 the presence of the
     * provider cannot be detected, so it is assumed to be available.
     * 
     * @return true if the service it available, false otherwise
     */
    public static boolean isGeocoderAvailable() {
        boolean result = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            // Before API 9 presence cannot be queried, so availability is assumed.
            result = true;
        } else {
            result = MethodHelperSdk9.isGeocoderPresent();
        }
        return result;
    }

    /**
     * Supply the context for the native library to load from
     * 
     * @param context
     */
    public static void initCameraContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            MethodHelperSdk8.setApplicationContext(context);
        }
    }

    /**
     * Check to see if the native library for enhanced camera operation is available
     */
    public static boolean isCameraLibraryAvailable() {
        boolean available = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            available = MethodHelperSdk8.isCameraLibraryLoaded();
            if (!available) {
                // A failed load is reported, but the method still returns false normally.
                com.crashlytics.android.Crashlytics.logException(new ReportedException("Native camera library failed to load!"));
            }
        }
        return available;
    }    
}
