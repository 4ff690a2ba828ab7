/*
 * Decides whether to show the user-inactive notification. The normal path needs a registration
 * version in REG_PREF, no earlier send, at least two days since the stored last_launch_time, and a
 * weekday hour from 7 to 11. After sending, it sets a preference flag, which stops later sends on
 * that path, and records an analytics event. Development and CI builds can force a send through a
 * testInactive file, or shorten the wait to one hour through a preference. Any exception is logged
 * and swallowed.
 */
package com.evernote.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.config.ReleaseProperties;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteProvider;
import com.evernote.util.NotificationUtil;
import com.evernote.util.TimeConverter;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class InactivityNotifier {
    private static final org.a.a.m log = LoggerFactory.getLogger(InactivityNotifier.class);

    public static void sendInactiveNotificationIfNeeded(Context context) {
        try {
            SharedPreferences pref = PrefUtils.getPrefs(context);
            // The test branch does not return; it sets the sent flag, so the normal path below
            // stops at its flag check.
            if (isTestingInactive()) {
                log.d("InactivityReceiver:sendInactiveNotificationIfNeeded:testing generating notification for user");
                NotificationUtil.notifyUserInactive(context);

                PrefUtils.applyEdits(pref.edit().putBoolean("USER_INACTIVE_NOTIFICATION_SENT", true));
                com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "InactivityReceiver", "inactive_notification_sent", 0);
                log.d("InactivityReceiver:sendInactiveNotificationIfNeeded:testing notification sent");
            }
            // Without a stored registration app version nothing further happens, not even
            // recording a launch time.
            if (!TextUtils.isEmpty(context.getSharedPreferences("REG_PREF", Context.MODE_PRIVATE).getString("REGISTRATION_APP_VERSION", null))) {
                if (pref.getBoolean("USER_INACTIVE_NOTIFICATION_SENT", false)) {
                    return;
                }
                long now = System.currentTimeMillis();
                // The first call stores now as the launch time, so the difference is 0 and no
                // notification follows; the wait counts from here when nothing was stored earlier.
                if (!pref.contains("last_launch_time")) {
                    PrefUtils.applyEdits(pref.edit().putLong("last_launch_time", now));
                }
                // Example: launch time Monday 08:00 and now Wednesday 09:00 give 49 hours, which
                // is not under 48, so the checks continue.
                long difference = now - pref.getLong("last_launch_time", 0);
                long twoDays = TimeConverter.daysToMillis(2);
                // The one-hour threshold applies only when the preference is set and the build is
                // CI or development.
                if (pref.getBoolean("sync_inactivity_threshold", false) && (ReleaseProperties.getInstance(context).isContinuousIntegration() || ReleaseProperties.getInstance(context).isDevelopment())) {
                    log.a((Object) "sendInactiveNotificationIfNeeded()::fake inactivity to 1 hr+++++++++++++++++");
                    twoDays = TimeConverter.hoursToMillis(1);
                }
                if (difference < twoDays) {
                    log.a((Object) "InactivityReceiver:sendInactiveNotificationIfNeeded inactivity is NOT less than 2 days");
                    return;
                }
                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                // On Saturday and Sunday the method logs and ends without setting the sent flag,
                // so a later call can still send.
                if (dayOfWeek != Calendar.SUNDAY && dayOfWeek != Calendar.SATURDAY) {
                    int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
                    // Hours 7 through 11 inclusive pass in the default time zone: 11:59 reads as
                    // 11 and sends, 12:00 reads as 12 and returns.
                    if (hourOfDay < 7 || hourOfDay > 11) {
                        log.a((Object) ("InactivityReceiver:sendInactiveNotificationIfNeeded inactivity occured on the wrong hour " + c.getTime()));
                        return;
                    }
                    log.d("InactivityReceiver:sendInactiveNotificationIfNeeded generating notification for user");
                    NotificationUtil.notifyUserInactive(context);

                    PrefUtils.applyEdits(pref.edit().putBoolean("USER_INACTIVE_NOTIFICATION_SENT", true));
                    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Generic", "InactivityReceiver", "inactive_notification_sent", 0);
                    log.d("InactivityReceiver:sendInactiveNotificationIfNeeded notification sent");
                    return;
                }
                log.a((Object) ("InactivityReceiver:sendInactiveNotificationIfNeeded inactivity occured on a weekend " + c.getTime()));
            }
        } catch (Exception e) {
            log.b("Error in InactivityReceiver:", e);
        }
    }

    private static boolean isTestingInactive() {
        // Only development and CI builds look for the file; any error while checking is logged and
        // counts as no test.
        if (ReleaseProperties.getInstance(Evernote.getAppContext()).isDevelopment() || ReleaseProperties.getInstance(Evernote.getAppContext()).isContinuousIntegration()) {
            try {
                File f = new File(EvernoteProvider.getBasePath() + "/testInactive");
                if (f.exists()) {
                    return true;
                }
            } catch (Exception e) {
                log.b("InactivityReceiver:error in reading devbuild time", e);
            }
        }
        return false;
    }
}
