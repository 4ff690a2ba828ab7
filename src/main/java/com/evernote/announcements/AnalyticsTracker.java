package com.evernote.announcements;

import android.content.Context;

import com.google.analytics.tracking.android.ao;
import com.google.analytics.tracking.android.at;
import com.google.analytics.tracking.android.bf;
import com.google.analytics.tracking.android.w;

/**
 * Holds a single shared tracker and counts active sessions so only the first start and last end
 * are sent.
 */
public final class AnalyticsTracker {

    private static ao analyticsInstance;

    private static bf tracker;

    private static final at logLevel = at.INFO;

    private static int activeSessions = 0;

    public static void startSession(Context context) {

        // Creates the tracker on first use; later calls reuse it.
        if (analyticsInstance == null || tracker == null) {
            analyticsInstance = ao.a(context);
            tracker = analyticsInstance.a("UA-XXXXXXXX-X");
            w.a().a(30);
            analyticsInstance.a(false);
            analyticsInstance.d().a(logLevel);
        }

        // Only the first concurrent session sends a start marker.
        if (0 == activeSessions) {
            tracker.a("&sc", "start");
        }

        activeSessions++;
    }

    /**
     * Must be paired with startSession; calling it first leaves tracker null and the count
     * negative.
     */
    public static void endSession() {
        activeSessions--;

        if (0 == activeSessions) {
            tracker.a("&sc", "end");
        }
    }

    public static bf getTracker() {
        return tracker;
    }
}
