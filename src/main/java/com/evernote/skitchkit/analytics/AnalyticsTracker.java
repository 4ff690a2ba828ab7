/*
 * Wraps a Google Analytics Tracker for the app. The constructor configures it once: dispatch
 * period, log level, app name, anonymised IP, a per-install UUID kept in the default
 * SharedPreferences, and the app version. Every track call first runs sendDimensions, so each hit
 * carries the current custom dimensions. The account tier starts as "non" and changes through
 * markFree and markPremium. Because the tier is only pushed onto the tracker inside
 * sendDimensions, a change shows up on the next tracked hit. dispatch is static and flushes queued
 * hits without needing an instance.
 */
package com.evernote.skitchkit.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GAServiceManager;

import java.util.UUID;

public final class AnalyticsTracker {

    private String appName;
    private String appVersion;
    /**
     * When null, sendDimensions leaves custom dimension 3 untouched.
     */
    private Boolean customDimension;
    private Tracker tracker;
    /**
     * Tier label sent as custom dimension 2: "non" until marked, then "free" or "premium".
     */
    private String accountTier = "non";


    public AnalyticsTracker(final Context context, final String appName) {
        setup(context, appName);
    }

    private void setup(final Context context, final String appName) {
        final String trackingCode = "UA-00000000-0";

        tracker = GoogleAnalytics.getInstance(context).getTracker(trackingCode);
        // Queued hits go out every 30 seconds; dispatch() forces an earlier send.
        GAServiceManager.getInstance().setLocalDispatchPeriod(30);
        GoogleAnalytics.getInstance(context).getLogger().setLogLevel(Logger.LogLevel.ERROR);

        this.appName = appName;

        tracker.set("&an", this.appName); //overwrite the application name
        tracker.set("&aip", "true"); //mark IP as anonymous.

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = prefs.getString("key_uuid", null);

        // The UUID is generated only when none is stored, and it is committed synchronously, so
        // later launches reuse the same client id.
        if (uuid == null) {
            final SharedPreferences.Editor editor = prefs.edit();
            uuid = UUID.randomUUID().toString();
            editor.putString("key_uuid", uuid);
            editor.commit();
        }

        tracker.set("&cid", uuid);

        // Must run after tracker is assigned, because loadAppVersion writes the version onto it.
        loadAppVersion(context);

        customDimension = null;
    }

    /**
     * Falls back to "not known" when the package manager cannot find this package, so the tracker
     * always gets some version string.
     */
    public void loadAppVersion(final Context context) {
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            appVersion = "not known";
            e.printStackTrace();
        }

        tracker.set("&av", appVersion);
    }


    public void trackActivity(final Activity activity) {
        // Dimensions are refreshed before the activity start is reported.
        sendDimensions();
        EasyTracker.getInstance(activity).activityStart(activity);
    }

    public void trackScreen(final ScreenName screenName) {
        sendDimensions();

        // The screen name is set on the tracker itself, so later hits keep it until another screen
        // is tracked.
        tracker.set("&cd", screenName.getName());
        tracker.send(MapBuilder.createAppView().build());
    }

    public void trackEvent(final AnalyticsEvent event) {
        sendDimensions();

        // The event value is always 0, so only category, action and label vary.
        tracker.send(MapBuilder.createEvent(event.getCategory(),
                event.getAction(),
                event.getLabel(),
                0L).build());
    }

    public static void dispatch() {
        GAServiceManager.getInstance().dispatchLocalHits();
    }


    /**
     * Sets dimension 1 to the app name and dimension 2 to the tier on every call, and sets
     * dimension 3 only when customDimension is non-null.
     */
    private void sendDimensions() {
        if (customDimension != null) {
            tracker.set(Fields.customDimension(3), customDimension.toString());
        }
        tracker.set(Fields.customDimension(2), accountTier);
        tracker.set(Fields.customDimension(1), appName);
    }

    /**
     * Premium is sticky: after markPremium, markFree leaves the tier as "premium", while from
     * "non" or "free" it becomes "free".
     */
    public void markFree() {
        if (!accountTier.equalsIgnoreCase("premium")) {
            accountTier = "free";
        }
    }

    public void markPremium() {
        accountTier = "premium";
    }
}
