/*
 * On a background thread, re-enables automatic sync if the scheduler reports it was stopped for
 * inactivity, then records the current time as the last launch time.
 */
package com.evernote;

import android.content.Context;
import android.content.SharedPreferences;

import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.util.ossupport.SyncScheduler;
import com.google.android.apps.analytics.dispatch.AnalyticsTracker;

final class SyncAlarmThread extends Thread {
  final Context context;

  SyncAlarmThread(Context context) {
    this.context = context;
  }

  @Override
  public final void run() {
	SharedPreferences prefs = Preferences.getPrefs(context);
    if (SyncScheduler.isStoppedByInactivity(context)) {
      Evernote.LOG.a((Object) "Sync alarm Re-enabled");
      AnalyticsTracker.getInstance().trackEvent("Generic", "SyncService", "sync_alarm_reneabled", 0);
      // Removes the inactivity-stopped preference, resets and reconfigures the scheduler's alarm,
      // then starts a sync at once with null options.
      Preferences.applyEdits(prefs.edit().remove("AUTO_SYNC_STOPPED_DUE_TO_INACTIVITY"));
      SyncScheduler.resetAlarm();
      SyncScheduler.setAlarmEnabled(context, false);
      SyncService.startSync(Evernote.getAppContext(), (SyncOptions) null);
    }
    final long currentTime = System.currentTimeMillis();
    // The launch time is written on every run, whether or not sync was re-enabled. apply writes it
    // asynchronously.
    Preferences.applyEdits(prefs.edit().putLong("last_launch_time", currentTime));    
  }
}
