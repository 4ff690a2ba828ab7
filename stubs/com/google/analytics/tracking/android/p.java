// Stands in for the Google Analytics v3 library's EasyTracker (scrambled name): activity start hits.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class p {

    private static p instance;

    public static synchronized p a(Context context) {
        if (instance == null) {
            instance = new p();
        }
        return instance;
    }

    /** activityStart(activity) */
    public void a(Activity activity) {
        android.util.Log.d("Analytics", "activity start " + activity.getClass().getSimpleName());
    }
}
