/*
 * Posts an account notification while an active account exists but is not ready, and repeats it on
 * an alarm. scheduleRevokedCheck sets a repeating alarm that starts this service; each run either
 * posts a notification or, once that condition no longer holds, cancels the alarm. Both static
 * methods build the same PendingIntent (request code 8451, this component, no extras), and that
 * match is what lets the cancel stop the repeating alarm.
 */
package com.evernote.client;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evernote.logging.LoggerFactory;
import com.evernote.util.NotificationUtil;

public class RevokedAuthTokenService extends IntentService {

    private static final org.a.a.m log = LoggerFactory.getLogger(RevokedAuthTokenService.class.getSimpleName());

    public RevokedAuthTokenService() {
        super("RevokedAuthTokenService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (AccountManager2.getInstance().hasActiveAccount() && !AccountManager2.getInstance().isActiveAccountReady()) {
            log.a("RevokedAuthTokenService: showing notification");
            String error = AccountManager2.getInstance().getActiveAccount().getAuthFailureMsg();
            // An empty or null failure message gives the generic auth-error notification; any
            // other message gives the revoked notification.
            if (TextUtils.isEmpty(error)) {
                NotificationUtil.notifyAuthError(getApplicationContext());
            } else {
                log.a("RevokedAuthTokenService: showing notification with Error: " + error);
                NotificationUtil.notifyAuthRevoked(getApplicationContext());
            }
        } else {
            // Also reached when there is no active account at all, not just when the account is
            // ready; either way the repeating check is cancelled.
            log.a("RevokedAuthTokenService: user is logged in");
            cancelRevokedCheck(getApplicationContext());
        }
    }

    public static void scheduleRevokedCheck(Context context) {
        // Uses the same condition as onHandleIntent, so an alarm is set only when a run would post
        // a notification.
        if (AccountManager2.getInstance().hasActiveAccount() && !AccountManager2.getInstance().isActiveAccountReady()) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent alarmIntent = PendingIntent.getService(context, 8451,
                    new Intent(context, RevokedAuthTokenService.class), PendingIntent.FLAG_UPDATE_CURRENT);
            // INTERVAL_DAY / 10 is 8,640,000 ms, or 2.4 hours; the first run is due now, and RTC
            // does not wake a sleeping device, so a run can wait until the device wakes.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY / 10, alarmIntent);
            log.a("Init RevokedAuthTokenService: " + AlarmManager.INTERVAL_DAY / 10 + "ms");
        }
    }

    private static void cancelRevokedCheck(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = PendingIntent.getService(context, 8451,
                new Intent(context, RevokedAuthTokenService.class), PendingIntent.FLAG_UPDATE_CURRENT);

        if (alarmIntent != null) {
            alarmManager.cancel(alarmIntent);
            log.d("RevokedAuthTokenService:cancelAlarm");
        }
    }
}
