/*
 * Holds one process-wide Google Analytics tracker and counts nested sessions, so the
 * session-control field is set to start only when the count rises from zero and to end only when
 * it falls back to zero. startSession must run before endSession or getTracker, because the
 * tracker is created lazily there.
 */
package com.evernote.announcements;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.GAServiceManager;

public final class AnalyticsTracker {

    private static GoogleAnalytics analyticsInstance;

    private static Tracker tracker;

    private static final Logger.LogLevel logLevel = Logger.LogLevel.INFO;

    /**
     * Raised by each startSession and lowered by each endSession; two starts followed by one end
     * leave it at 1, so no end marker is set yet.
     */
    private static int activeSessions = 0;

    public static void startSession(Context context) {

        if (analyticsInstance == null || tracker == null) {
            analyticsInstance = GoogleAnalytics.getInstance(context);
            tracker = analyticsInstance.getTracker("UA-XXXXXXXX-X");
            // Locally queued hits are dispatched every 30 seconds.
            GAServiceManager.getInstance().setLocalDispatchPeriod(30);
            analyticsInstance.setDryRun(false);
            analyticsInstance.getLogger().setLogLevel(logLevel);
        }

        if (0 == activeSessions) {
            tracker.set("&sc", "start");
        }

        activeSessions++;
    }

    public static void endSession() {
        activeSessions--;

        if (0 == activeSessions) {
            tracker.set("&sc", "end");
        }
    }

    public static Tracker getTracker() {
        return tracker;
    }
}
