/*
 * Answers questions about home-screen widgets through the package and app-widget managers: whether
 * the com.evernote.widget package is installed at version code 2020 or higher, whether any widget
 * of this app is placed, and what that package's icon is. The two package lookups turn a missing
 * package into false or null.
 */
package com.evernote.util;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.List;

public final class WidgetUtils {
    public static boolean isWidgetAppUpToDate(Context context) {
        final PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("com.evernote.widget", 0);
            // Version code 2019 gives false; 2020 and above give true.
            if (info.versionCode >= 2020)
            {
                return true;
            }
        } catch (NameNotFoundException e) {
            Log.d("WidgetUtils", "isWidgetAppUpToDate() - Widget App is NOT installed");
        }
        return false;
    }

    public static boolean hasWidgetOnHomeScreen(Context context) {
        AppWidgetManager awm = AppWidgetManager.getInstance(context);
        List<AppWidgetProviderInfo> providers = awm.getInstalledProviders();
        for (AppWidgetProviderInfo info : providers) {
            if (info != null && info.provider != null) {
                Log.d("WidgetUtils", "provider package: " + info.provider.getPackageName());
                // Only providers whose package equals the calling app's package count;
                // getAppWidgetIds then lists placed instances, and an empty list lets the loop go
                // on to further providers.
                if (info.provider.getPackageName().equals(context.getPackageName())) {
                    // widget provider of this app, check whether any instance is placed
                    int[] ids = awm.getAppWidgetIds(info.provider);
                    if (ids != null && ids.length > 0)
                        return true;
                }
            }
        }
        return false;
    }
    
    public static Drawable getWidgetAppIcon(Context context) {
        final PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("com.evernote.widget", 0);
            return info.applicationInfo.loadIcon(pm);
        } catch (Exception e) {
            Log.d("WidgetUtils", "getWidgetAppIcon() - Widget App is NOT installed");
        }
        return null;
    }
}
