// Stands in for the Google Analytics v3 library's GoogleAnalytics (scrambled name): hands out trackers, holds the logger.
package com.google.analytics.tracking.android;

import android.content.Context;

public class ao {

    private static ao instance;
    private final at.a logger = new at.a();

    public static synchronized ao a(Context context) {
        if (instance == null) {
            instance = new ao();
        }
        return instance;
    }

    /** getTracker(trackingId) */
    public bf a(String trackingId) {
        return new bf(trackingId);
    }

    /** setDryRun(dryRun): hits are only logged here either way. */
    public void a(boolean dryRun) {
    }

    /** getLogger() */
    public at.a d() {
        return logger;
    }
}
