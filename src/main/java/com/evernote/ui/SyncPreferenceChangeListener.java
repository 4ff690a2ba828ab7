/*
 * Reacts to sync setting changes by starting, stopping or rescheduling sync, and refreshes the
 * sync preference display.
 */
package com.evernote.ui;

import android.content.SharedPreferences;

import com.evernote.util.ossupport.SyncScheduler;

final class SyncPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

   final SyncPreferenceActivity activity;


   SyncPreferenceChangeListener(SyncPreferenceActivity activity) {
      this.activity = activity;
   }

   public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
      if("auto_sync".equals(key)) {
         // A missing auto_sync value counts as true, so auto sync starts.
         if(preferences.getBoolean(key, true)) {
            SyncScheduler.getInstance().startAutoSync(this.activity.getApplicationContext());
         } else {
            SyncScheduler.getInstance();
            SyncScheduler.stopAutoSync(this.activity.getApplicationContext());
         }

         // Redrawn after both start and stop, so the display matches the new setting.
         this.activity.updateSyncPreferences();
      } else if("sync_interval".equals(key)) {
         SyncScheduler.getInstance();
         SyncScheduler.rescheduleSync(this.activity.getApplicationContext());
      } else if("SYNC_STATUS_PROGRESS".equals(key) || "SYNC_STATUS_MSG".equals(key)) {
         this.activity.updateSyncPreferences();
      }

   }
}
