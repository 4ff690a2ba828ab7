package com.evernote.client;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;
import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.announcements.AnnouncementManager;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.SdCardMonitor;
import com.evernote.publicinterface.ShortcutsLogUris;
import com.evernote.publicinterface.licensing.ExternalAppHandler;
import com.evernote.util.ErrorReporter;
import com.evernote.util.LogUtils;
import com.evernote.util.LowMemoryException;
import com.evernote.util.NoteCleanup;
import com.evernote.util.ReminderUtil;
import com.evernote.util.ReportedException;
import com.evernote.util.SystemUtils;
import com.evernote.util.UpsellUtil;
import com.evernote.util.ossupport.SyncScheduler;

/**
 * The background sync service that does the work of updating the end user's
 * notebooks with new notes/tags/etc. from Evernote's cloud servers.
 */
public class SyncService extends IntentService {

  private static final org.a.a.m LOG = LoggerFactory.getLogger(SyncService.class.getSimpleName());

  private static volatile boolean immediateSyncRequested = false;
  private static volatile boolean fullSyncRequested = false;

  private static boolean paused = false;
  private static boolean syncCancelled = false;

  private EvernoteSession account = null;

  private ResultHolder syncClient = null;

  private boolean forceUserInfoSync = false;

  private final static String[] SUMMARY_PROJECTION = new String[] {
      "count",
      "type",
      "error" };

  private static final String[] NOTE_PROJECTION = {
    "guid",
    "usn",
    "content_length",
    "title",
    "task_date",
    "task_due_date",
    "task_complete_date"
  };
  private static final String[] NOTE_SYNC_PROJECTION = {
    "guid",
    "usn",
    "content_length",
    "title",
    "task_date",
    "task_due_date",
    "task_complete_date"
  };
  private static final String[] NOTEBOOK_PROJECTION = {
    "guid",
    "usn",
    "is_active",
    "dirty"
  };
  private static final String[] NOTEBOOK_SYNC_PROJECTION = {
    "guid",
    "usn",
    "is_active",
    "dirty"
  };

  private boolean manualSync;

  private boolean hasStorageError;

  private Throwable lastSyncError = null;

  private AccountInfo mAccountInfo = null;

  private boolean contentUpdated = false;

  public static int syncCount = 0;
  public static int locationItemsUpdated = 0;

  private static final String[] LOCATION_PROJECTION = {
      "ROUND(latitude, 3) AS ROUNDED_LAT",
      "ROUND(longitude, 3) AS ROUNDED_LNG"
  };
  private static final String[] LOCATION_ROUNDED_PROJECTION = {
      "ROUND(latitude, 3) AS ROUNDED_LAT",
      "ROUND(longitude, 3) AS ROUNDED_LNG"
  };
  private boolean isFirstSync;

  @Override
  protected void onHandleIntent(Intent intent) {

    PowerManager.WakeLock wl = null;
    WifiManager.WifiLock locker = null;
    LOG.a((Object)"onHandleIntent()");

    SyncScheduler.getInstance();
    SyncScheduler.handleIntent(getApplicationContext(), intent);

    try {
      hasStorageError = false;
      contentUpdated = false;

      checkAutoUpdate2();

      String status = SdCardMonitor.getSdCardStatus(this);
      // A non-empty status means the SD card cannot be used, and syncing is skipped.
      if (!TextUtils.isEmpty(status)) {
        LOG.a((Object)"SD Card not in usable state.  Skip sync+++++++++++++++++++++++++++++++++++++");
        return;
      }

      if (!AccountManager2.getInstance().isActiveAccountReady()) {
        LOG.a((Object)"mAccountInfo is null. Skip sync+++++++++++++++++++++++++++++++++++++");
        return;
      }

      mAccountInfo = AccountManager2.getInstance().getActiveAccount();

      if (mAccountInfo.shouldMigrateThumbnails()) {
        try {
          upgradeThumbnails();
        } catch (Exception ex) {
          // Reporting errors are swallowed so that the original migration exception is the one
          // rethrown.
          try {
            ErrorReporter.report(new ReportedException(ex), true);
          } catch (Exception e) {
          }
          throw ex;
        }
      }

      final long startTime = System.currentTimeMillis();
      final SharedPreferences prefs = PrefUtils.getPrefs(this);

      SyncOptions options = (SyncOptions) intent.getParcelableExtra("com.evernote.extra.EXTRA_SYNC_OPTIONS");
      // Parcelable SyncOptions take precedence. The boolean extras are used only when no options
      // are attached.
      if (options != null) {
        manualSync = SyncMode.MANUAL.equals(options.mode);
        forceUserInfoSync = options.force;
      } else {
        manualSync = intent.getBooleanExtra("manual", false);
        forceUserInfoSync = intent.getBooleanExtra("user_info", false);
      }

      // Once the sync alarm has expired, the timer is disabled and the stop is recorded in
      // preferences. This pass still continues.
      if (SyncScheduler.isSyncAlarmExpired(getApplicationContext())) {
        com.google.android.apps.analytics.a.a_2.a().a("Sync", "SyncService", "sync_alarm_expired", 0);
        PrefUtils.applyEdits(prefs.edit().putBoolean("AUTO_SYNC_STOPPED_DUE_TO_INACTIVITY", true));
        SyncScheduler.getInstance();
        SyncScheduler.setSyncTimerDisabled(getApplicationContext(), true);
        LOG.a((Object)"Sync timer disabled");
      }

      // clean up share dir in new thread
      new Thread(new SyncCleanupRunnable(this)).start();

      // ask EvernoteService to clean up the share dir
      Intent gc = new Intent();
      gc.setAction("com.evernote.action.CLEAN_SHARE_DIR");
      gc.putExtra("user_id", mAccountInfo.userId);
      gc.setClass(getApplicationContext(), EvernoteService.class);
      startService(gc);

      LogUtils.startLogCleanup();

      // Update bootstrap info for this account
      try {
        if (BootstrapManager.updateBootstrapInfoForAccount2(this, mAccountInfo)) {
          AnnouncementManager.onLogin(AccountManager2.getInstance().getActiveAccount());
        }
      } catch (UnsupportedClientVersionException e) {
        LOG.b("error updating bootstrap info", e);
      }

      if (isSyncDisabled()) {
        LOG.a((Object)"Will not sync: Sync is disabled.+++++++++++++++++++++++++++++++++++++++");
        return;
      }

      // confirm current connection type; manual syncs skip the wifi-only setting
      if (prefs.getBoolean("wifi_sync_only", false) && !manualSync) {

        final WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

        if (wifiManager.isWifiEnabled()) {
          locker = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "SyncService");
        } else {
          LOG.a((Object)"Will not sync: Wifi is disabled.");
          final Intent syncError = new Intent("com.evernote.action.SYNC_ERROR");
          syncError.putExtra("message", getString(R.string.no_wifi));
          syncError.putExtra("time_finished", System.currentTimeMillis());
          syncError.putExtra("user_id", mAccountInfo.userId);
          sendOrderedBroadcast(syncError, null /* receiverPermission */);
          return;
        }

        // The wifi lock keeps the radio awake for the rest of the sync. It is acquired before the
        // connection check so that every return path releases it in the finally block.
        locker.acquire();
        final ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        // Only an active, connected network whose type name is "WIFI" counts. A null NetworkInfo
        // means no network and also stops the sync.
        if (netInfo == null || !netInfo.isConnected() || !"WIFI".equalsIgnoreCase(netInfo.getTypeName())) {
          LOG.a((Object)"Will not sync: Unable to establish wifi connection.");
          final Intent syncError = new Intent("com.evernote.action.SYNC_ERROR");
          syncError.putExtra("message", getString(R.string.no_wifi));
          syncError.putExtra("time_finished", System.currentTimeMillis());
          syncError.putExtra("EXTRA_SYNC_OFFLINE_SEARCHABLE_CHANGES", contentUpdated);
          syncError.putExtra("user_id", mAccountInfo.userId);
          sendOrderedBroadcast(syncError, null /* receiverPermission */);

          return;
        }
      }

      final PowerManager powerMgr = (PowerManager) getSystemService(POWER_SERVICE);
      // A partial wake lock keeps the CPU running through the sync. The finally block releases it
      // together with the wifi lock.
      wl = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SyncService");
      wl.acquire();

      // initialize Evernote session and its sync connection
      try {
        account = EvernoteService.getSession2(getApplicationContext(), mAccountInfo);

        if (syncClient != null) {
          // Releases the previous connection's pending state before it is replaced, so a reused
          // service instance starts this pass with a fresh sync connection.
          syncClient.flush();
        }
        syncClient = account.getSyncConnection();
      } catch (Throwable t) {
        handleSyncError2(t);
        LOG.a((Object)"Sync failed due to invalid mSession or mSyncConnection");
        return;
      }

      // only a full sync intent runs the sync
      if ("com.evernote.action.FULL_SYNC".equals(intent.getAction())) {
        LOG.a((Object)"Sync start intent invoked.");
        final Intent syncStart = new Intent("com.evernote.action.SYNC_STARTED");
        syncStart.putExtra("user_id", mAccountInfo.userId);
        sendOrderedBroadcast(syncStart, null);
        NoteCleanup.clearNoteCachedFlag(this, mAccountInfo);

        // abort sync if low on storage
        if (!SystemUtils.enoughMemoryToContinue2(this)) {
          hasStorageError = true;
          long freeSpace = SystemUtils.getExternalAvailableBytes();
          // The sync aborts only when external free space is known (not negative) and below
          // 15728640 bytes (15 MB). A negative value means free space is unknown, and the sync
          // goes on with hasStorageError set, which skips the notebook and resource download
          // steps.
          if (freeSpace >= 0 && freeSpace < 15728640L) {
            LOG.a((Object)"Aborting Sync due to insufficient SD Card space+++++++++++++++++++++++");
            // broadcast stop status
            final Intent abortedIntent = new Intent("com.evernote.action.SYNC_ERROR");
            abortedIntent.putExtra("message", SystemUtils
                .getInsufficientStorageTitle(getApplicationContext()));
            abortedIntent.putExtra("time_finished", System.currentTimeMillis());
            abortedIntent.putExtra("EXTRA_SYNC_OFFLINE_SEARCHABLE_CHANGES", contentUpdated);
            abortedIntent.putExtra("user_id", mAccountInfo.userId);
            sendOrderedBroadcast(abortedIntent, null /* receiverPermission */);
            return;
          }
        }

        // runs again while another sync has been requested in the meantime
        while (true) {

          if (paused) {
            LOG.a((Object)"mSyncAgain++++++++++++++++++++++++++++++++++++");
          }
          // Flags are reset at the top of each pass, so requests that arrive during this pass,
          // such as a pause, are seen after it ends.
          paused = false;
          syncCancelled = false;
          lastSyncError = null;
          immediateSyncRequested = false;
          fullSyncRequested = false;

          try {
            // These one-time migrations run inside the sync loop. Each preference flag is removed
            // only after its step succeeds, so a failed step is retried on the next sync.
            if (prefs.getBoolean("sync_stacks", false)) {
              updateNotebookStatuses();
              PrefUtils.applyEdits(prefs.edit().remove("sync_stacks"));
              LOG.a((Object)"Completed one time update of notebooks with stack data");
            }

            if (prefs.getBoolean("SYNC_NOTEBOOK_SHARE_INFO", false)) {
              updateNotebookStatuses();
              PrefUtils.applyEdits(prefs.edit().remove("SYNC_NOTEBOOK_SHARE_INFO"));
              LOG.a((Object)"Completed one time update of notebooks with sync info");
            }

            if (prefs.getBoolean("sync_linked_notebooks", false)) {
              syncLinkedNotebooks3(getApplicationContext(), account, syncClient);
              PrefUtils.applyEdits(prefs.edit().remove("sync_linked_notebooks"));
              LOG.a((Object)"Completed one time add of linked notebooks");
            }

            if (prefs.getBoolean("move_snippet_to_db", false)) {
              NoteSync.moveSnippetsToDb(getApplicationContext());
              PrefUtils.applyEdits(prefs.edit().remove("move_snippet_to_db"));
              LOG.a((Object)"Completed one time move of snippet to db");
            }

            LOG.a((Object)("syncUserInfo: " + forceUserInfoSync));

            // A metadata failure sends METADATA_ERROR and is rethrown, so no later step in this
            // pass runs.
            try {
              if (syncMetadata()) {
                PrefUtils.applyEdits(prefs.edit().putLong("usn_change_time", System.currentTimeMillis()));
              }
            } catch (Throwable t) {
              sendOrderedBroadcast(new Intent("com.evernote.action.METADATA_ERROR")
                  .putExtra("user_id", mAccountInfo.userId), null);
              throw t;
            }

            if (isFirstSync) {
              showNewFeatureHelp();
            }
            uploadTags();
            syncDirtyNotebooks();
            uploadNoteChanges();
            runPendingSync();

            if (!hasStorageError) {
              try {
                syncNotebooks(false);
                syncContentClassData2();
                syncAllNotebookThumbnails();
              } catch (LowMemoryException e) {
                LOG.b("Low Memory", e);
              }
            }
            // Resource and extra notebook syncs run only for accounts whose privilege is above
            // NORMAL, and only without a storage error.
            if (mAccountInfo.getPrivilege() > com.evernote.e.f.q.NORMAL.a() && !hasStorageError) {
              try {
                syncNotebooks(true);
                syncAllResources2();
              } catch (LowMemoryException e) {
                LOG.b("Low Memory", e);
              }
            }
            uploadLinkedNotebooks2();
            syncAllLinkedNotebooks();
            if (mAccountInfo.getPreferencesUsn() == -1) {
              fetchShortcutPreferences();
            }
            // Shortcut logs that caused a local modification are counted before all logs are
            // cleared. This keeps the local update time when shortcuts have not yet synced with
            // the server.
            if (!mAccountInfo.hasShortcutsSynced()) {
              int count = getContentResolver().delete(ShortcutsLogUris.CONTENT_URI, "caused_local_modification=1", null);
              if (count > 0) {
                // We have performed some local modification. Save the timestamp.
                mAccountInfo.setShortcutsLastLocalUpdatedTime(System.currentTimeMillis());
              }

              // drop all remaining local shortcut logs
              getContentResolver().delete(ShortcutsLogUris.CONTENT_URI, null, null);
            }
            // This is checked again rather than using else, so any state change from the block
            // above is seen before preferences are uploaded.
            if (mAccountInfo.hasShortcutsSynced()) {
              uploadPreferences2();
            }

            syncUnsyncedShortcutNotebooks2();
            syncLocations();
            LOG.a((Object)("location sync status: " + syncCount + " queries updated " + locationItemsUpdated + " items."));
            // The static location counters are reset after each pass so the next log line shows
            // only that pass's results.
            syncCount = 0;
            locationItemsUpdated = 0;
          } catch (Throwable t) {
            lastSyncError = t;
          }

          // Reminder failures are only logged, so they never change the sync outcome decided
          // below.
          try {
            boolean notified = false;
            // Reminders are scheduled at most once per pass. A full sync request also refreshes
            // reminder notifications, reusing the schedule done for an immediate request if there
            // was one.
            if (immediateSyncRequested) {
              ReminderUtil.scheduleReminders(getApplicationContext(), null);
              notified = true;
            }
            if (fullSyncRequested) {
              if (!notified) {
                ReminderUtil.scheduleReminders(getApplicationContext(), null);
              }
              ReminderUtil.updateReminderNotifications(getApplicationContext());
            }
          } catch (Throwable t) {
            LOG.b("SyncService:", t);
          }

          ExternalAppHandler.onSyncFinished();
          if (lastSyncError != null) {
            // The error is reported and the loop ends unless all three hold: the sync was paused,
            // cancelled, and the error message is exactly the localized sync_cancelled string.
            // When they all hold, the pass counts as interrupted for a restart rather than as
            // failed.
            if (!paused || !syncCancelled
                || !getString(R.string.sync_cancelled).equals(lastSyncError.getMessage())) {
              Throwable error = lastSyncError;
              lastSyncError = null;
              LOG.b("Sync failed", error);
              syncCancelled = false;
              handleSyncError2(error);
              LOG.a((Object)("Sync completed in " + (System.currentTimeMillis() - startTime) + " ms"));
              break;
            }
            LOG.a((Object)("sync is stopped in middle to restart" + (System.currentTimeMillis() - startTime) + " ms"));
          }
          // A pause requested while the pass ran restarts the whole sequence, with the same
          // startTime, so the logged duration covers every restarted pass.
          if (paused) {
            continue;
          }

          final long finishTime = System.currentTimeMillis();
          LOG.a((Object)("Sync completed in " + (finishTime - startTime) + " ms"));
          // If the USN cannot be read, SYNC_DONE is still sent with usn 0.
          int usn = 0;
          try {
            usn = UsnStore.getUsn(this);
          } catch (Exception e) {
          }

          final Intent syncDone = new Intent("com.evernote.action.SYNC_DONE");
          syncDone.putExtra("usn", usn);
          syncDone.putExtra("time_finished", finishTime);
          syncDone.putExtra("success", true);
          syncDone.putExtra("EXTRA_SYNC_OFFLINE_SEARCHABLE_CHANGES", contentUpdated);
          syncDone.putExtra("user_id", mAccountInfo.userId);
          sendOrderedBroadcast(syncDone, null /* receiverPermission */);
          onSyncSucceeded();
          LOG.a((Object)"checking for desktop upsell");
          UpsellUtil.checkDesktopUpsell(mAccountInfo);
          LOG.a((Object)"checked for desktop upsell");
          break;
        }
      }

    } catch (Throwable t) {
      LOG.b("Unhandled sync exception", t);
      return;
    } finally {
      // The analytics cleanup is isolated so that a failure there cannot stop the locks from being
      // released.
      try {
        com.google.android.apps.analytics.a.a_2.a().b(this);
      } catch (Exception e) {

      }

      try {
        if (null != wl) {
          wl.release();
        }
        if (null != locker) {
          locker.release();
        }
      } catch (Throwable t) {
        LOG.b("Unhandled exception cleaning up after sync", t);
      }
    }
  }
}
