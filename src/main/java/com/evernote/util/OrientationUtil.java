/*
 * Reports whether the context's current configuration is landscape; any other orientation value
 * yields false.
 */
package com.evernote.util;

import android.content.Context;
import android.content.res.Configuration;

public final class OrientationUtil {
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
