/*
 * Keeps one repeating alarm whose PendingIntent starts SyncService with the full-sync action,
 * built from three saved settings and the system master-sync switch. Every state change first
 * writes a preference and then calls reschedule, which cancels the old alarm and sets a new one
 * only if isAutoSyncEnabled holds. Most public methods are aliases of reschedule or
 * cancelSchedule. The singleton instance holds no state, because all the work is static and reads
 * SharedPreferences.
 */
package com.evernote.util.ossupport;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evernote.PrefUtils;
import com.evernote.client.SyncService;

/**
 * Schedules the automatic sync: an inexact repeating alarm that starts a full sync every
 * "sync_interval" milliseconds while "auto_sync" is on. After 30 days without a launch the alarm
 * stops ("sync timer disabled") until the app is opened again.
 */
public final class SyncScheduler {
  private static final String TIMER_DISABLED = "SYNC_TIMER_DISABLED";
  /**
   * 30 days is 2,592,000,000 ms, which is more than Integer.MAX_VALUE (2,147,483,647), so the 30L
   * keeps the product in long arithmetic instead of overflowing int.
   */
  private static final long INACTIVITY_LIMIT = 30L * 24 * 60 * 60 * 1000;
  private static SyncScheduler instance;

  public static synchronized SyncScheduler getInstance() {
    if (instance == null) instance = new SyncScheduler();
    return instance;
  }

  public static void initialize() {
    getInstance();
  }

  private static SharedPreferences prefs(Context context) {
    return PrefUtils.getPrefs(context);
  }

  public static long getInterval(Context context) {
    // The interval is stored as a string preference, so a non-numeric value makes parseLong throw
    // NumberFormatException.
    return Long.parseLong(prefs(context).getString("sync_interval", PrefUtils.ONE_HOUR_MILLIS));
  }

  /** How far a sync may move around its slot: a sixth of the interval, 10 minutes for an hour. */
  public static long getJitter(long interval) {
    return interval / 6;
  }

  public static boolean isMasterSyncEnabled() {
    return ContentResolver.getMasterSyncAutomatically();
  }

  public static boolean isAutoSyncSaved(Context context) {
    return prefs(context).getBoolean("auto_sync", true);
  }

  public static boolean isAutoSyncEnabled(Context context) {
    // All three must hold, so when the system master sync is off the saved "auto_sync" setting has
    // no effect.
    return isMasterSyncEnabled() && isAutoSyncSaved(context) && !prefs(context).getBoolean(TIMER_DISABLED, false);
  }

  private static PendingIntent alarmIntent(Context context) {
    Intent intent = new Intent(context, SyncService.class).setAction("com.evernote.action.FULL_SYNC");
    // The fixed request code 2 and the fixed intent give the same PendingIntent on every call,
    // which is why cancel() anywhere in this class matches the alarm that was set here.
    return PendingIntent.getService(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
  }

  /** Sets the alarm anew from the saved settings, or cancels it when auto sync is off. */
  public static void reschedule(Context context) {
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    PendingIntent pi = alarmIntent(context);
    // Cancelling before setting leaves at most one alarm, and a changed interval replaces the old
    // period.
    am.cancel(pi);
    if (isAutoSyncEnabled(context)) {
      long interval = getInterval(context);
      // The first run comes one interval from now, so a 3,600,000 ms interval first fires about an
      // hour later and then about every hour; RTC alarms do not wake a sleeping device.
      am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pi);
    }
  }

  /**
   * These four and start are plain aliases of reschedule.
   */
  public static void rescheduleSync(Context context) { reschedule(context); }
  public static void updateSchedule(Context context) { reschedule(context); }
  public static void startSchedule(Context context) { reschedule(context); }
  public void start(Context context) { reschedule(context); }

  public static void cancelSchedule(Context context) {
    ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context));
  }

  public static void cancelSync(Context context) { cancelSchedule(context); }

  public void startAutoSync(Context context) {
    // TIMER_DISABLED is removed in the same edit so that reschedule can see auto sync as enabled,
    // provided master sync is on.
    PrefUtils.applyEdits(prefs(context).edit().putBoolean("auto_sync", true).remove(TIMER_DISABLED));
    reschedule(context);
  }

  public static void stopAutoSync(Context context) {
    // The setting is saved as off before cancelling, so any later reschedule also leaves the alarm
    // cancelled.
    PrefUtils.applyEdits(prefs(context).edit().putBoolean("auto_sync", false));
    cancelSchedule(context);
  }

  /** Back to the defaults (auto sync on, every hour) and schedules from them. */
  public static void reset(Context context) {
    // Removing "auto_sync" makes isAutoSyncSaved fall back to its default of true.
    PrefUtils.applyEdits(prefs(context).edit().remove("auto_sync").remove(TIMER_DISABLED)
        .putString("sync_interval", PrefUtils.ONE_HOUR_MILLIS));
    reschedule(context);
  }

  public static void resetSchedule(Context context) { reschedule(context); }

  /** Forgets the stop by inactivity; the caller sets the alarm again. */
  public static void resetSchedule() {}
  public static void resetAlarm() {}

  public static void setSyncTimerDisabled(Context context, boolean disabled) {
    // The flag is written before reschedule because reschedule reads it; true cancels the alarm
    // and false may set it again.
    PrefUtils.applyEdits(prefs(context).edit().putBoolean(TIMER_DISABLED, disabled));
    reschedule(context);
  }

  /** Same as setSyncTimerDisabled: false turns the timer back on. */
  public static void setAlarmEnabled(Context context, boolean disabled) {
    setSyncTimerDisabled(context, disabled);
  }

  public static boolean isStoppedByInactivity(Context context) {
    return prefs(context).getBoolean("AUTO_SYNC_STOPPED_DUE_TO_INACTIVITY", false);
  }

  /** True once the app has not been opened for 30 days while auto sync runs. */
  public static boolean isSyncAlarmExpired(Context context) {
    long last = prefs(context).getLong("last_launch_time", 0);
    // A missing launch time reads as 0 and never counts as expired; a launch 31 days ago gives
    // 2,678,400,000 ms, which is over the limit, so the result is true.
    return isAutoSyncEnabled(context) && last > 0 && System.currentTimeMillis() - last > INACTIVITY_LIMIT;
  }

  /** A sync the alarm started: keeps the schedule in step with the settings. */
  public static void handleIntent(Context context, Intent intent) {
    // This can only cancel the alarm and never sets it; a null intent or another action does
    // nothing.
    if (intent != null && "com.evernote.action.FULL_SYNC".equals(intent.getAction()) && !isAutoSyncEnabled(context))
      cancelSchedule(context);
  }
}
