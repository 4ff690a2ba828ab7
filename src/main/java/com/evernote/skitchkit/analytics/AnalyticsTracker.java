package com.evernote.skitchkit.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.ao;
import com.google.analytics.tracking.android.at;
import com.google.analytics.tracking.android.au;
import com.google.analytics.tracking.android.bf;
import com.google.analytics.tracking.android.p;
import com.google.analytics.tracking.android.t;
import com.google.analytics.tracking.android.w;

import java.util.UUID;

public final class AnalyticsTracker {

    private String appName;
    private String appVersion;
    private Boolean customDimension;
    private bf tracker;
    private String accountTier = "non";


    public AnalyticsTracker(final Context context, final String appName) {
        setup(context, appName);
    }

    private void setup(final Context context, final String appName) {
        final String trackingCode = "UA-00000000-0";

        tracker = ao.a(context).a(trackingCode);
        w.a().a(30);
        ao.a(context).d().a(at.ERROR);

        this.appName = appName;

        tracker.a("&an", this.appName); //overwrite the application name
        tracker.a("&aip", "true"); //mark IP as anonymous.

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = prefs.getString("key_uuid", null);

        if (uuid == null) {
            final SharedPreferences.Editor editor = prefs.edit();
            uuid = UUID.randomUUID().toString();
            editor.putString("key_uuid", uuid);
            editor.commit();
        }

        tracker.a("&cid", uuid);

        loadAppVersion(context);

        customDimension = null;
    }

    public void loadAppVersion(final Context context) {
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            appVersion = "not known";
            e.printStackTrace();
        }

        tracker.a("&av", appVersion);
    }


    public void trackActivity(final Activity activity) {
        sendDimensions();
        p.a((Context) activity).a(activity);
    }

    public void trackScreen(final ScreenName screenName) {
        sendDimensions();

        tracker.a("&cd", screenName.getName());
        tracker.a(au.b().a());
    }

    public void trackEvent(final AnalyticsEvent event) {
        sendDimensions();

        tracker.a(au.a(event.getCategory(),
                event.getAction(),
                event.getLabel(),
                0L).a());
    }

    public static void dispatch() {
        w.a().c();
    }


    private void sendDimensions() {
        if (customDimension != null) {
            tracker.a(t.a(3), customDimension.toString());
        }
        tracker.a(t.a(2), accountTier);
        tracker.a(t.a(1), appName);
    }

    public void markFree() {
        if (!accountTier.equalsIgnoreCase("premium")) {
            accountTier = "free";
        }
    }

    public void markPremium() {
        accountTier = "premium";
    }
}
