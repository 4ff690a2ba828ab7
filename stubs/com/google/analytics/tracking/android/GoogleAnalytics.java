// Stands in for the Google Analytics v3 library's GoogleAnalytics: hands out trackers, holds the logger.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Logger logger = new Logger();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker getTracker(String trackingId) {
        // Makes a new Tracker on each call; the library returns one cached Tracker per ID.
        return new Tracker(trackingId);
    }

    /** Hits are only logged here either way. */
    public void setDryRun(boolean dryRun) {
    }

    public Logger getLogger() {
        return logger;
    }
}
