// Stands in for the Google Analytics v3 library's EasyTracker: activity start hits.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        // Only logs here; the library's activityStart can also send a screen-view hit.
        android.util.Log.d("Analytics", "activity start " + activity.getClass().getSimpleName());
    }
}
