/*
 * Keeps billing retries going through a repeating alarm that fires every minute and broadcasts to
 * BillingAlarmReceiver. Each broadcast checks the local transaction flag and the Evernote server's
 * pending state. When neither reports pending billing, the alarm is cancelled. Otherwise the saved
 * billing data is resent through BillingActivity.
 */
package com.evernote.billing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evernote.logging.LoggerFactory;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

import org.a.a.m;

/**
 * A helpful class to ensure that billing completes in all cases.
 */
public class BillingHelper {

    static final m LOGGER = LoggerFactory.getLogger(BillingHelper.class);

    //every minute
    private static final int BILLING_ALARM_TIME = 1000*60; 

    public static void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, BillingAlarmReceiver.class), 0);
        // RTC uses wall-clock time and does not wake the device. For example, the first broadcast
        // comes one minute from now and then one every minute after that.
        alarmManager.setRepeating(AlarmManager.RTC, System
                .currentTimeMillis()
                + BILLING_ALARM_TIME, BILLING_ALARM_TIME, pendingIntent);
    }

    public static class BillingAlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception, including one from the server check, is logged and swallowed so the
            // broadcast does not crash the receiver.
            try {
                //terminate this alarm if we're no longer pending and the
                //server no longer reports billing as pending
                if (!BillingUtil.isTransactionInProgress(context) && !BillingUtil.isBillingPendingAtEvernoteServer(context)) {
                    LOGGER.d("BillingAlarmReceiver:cancelling timer");
                    AlarmManager alarmManager = (AlarmManager) context
                            .getSystemService(Context.ALARM_SERVICE);
                    new Intent(context, BillingAlarmReceiver.class);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(
                            context, 0, intent, 0);
                    alarmManager.cancel(pendingIntent);
                } else {
                    LOGGER.d("BillingAlarmReceiver:billing pending, contacting server");
                    AnalyticsTracker.getInstance()
                            .trackEvent("Generic", "BillingAlarmReceiver",
                                    "Resending billing data to server", 0);
                    // Reads the same "billing" preferences file that AmazonBillingActivity uses.
                    BillingActivity
                            .resendBilling(context.getSharedPreferences(
                                    "billing", Context.MODE_PRIVATE));
                }
            } catch (Exception e) {
                LOGGER.b("Error in BillingAlarmReceiver:", e);
            }
        }
    }
}
