package com.evernote.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;

import com.evernote.Evernote;
import com.evernote.PrefUtils;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.client.SyncMode;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.ossupport.SyncScheduler;

import java.util.Calendar;
import java.util.Random;

import org.a.a.m;

/**
 * Entry point for system-driven syncs; it throttles them and then blocks until SyncService
 * finishes.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

  private static final m logger = LoggerFactory.getLogger(SyncAdapter.class.getSimpleName());
  private final AccountManager accountManager;
  private final Context context;
  /**
   * Static and reloaded from preferences on every onPerformSync, so the stored LAST_SYNC value is
   * the source of truth.
   */
  private static long lastSyncTime = 0;
  
  @TargetApi(Build.VERSION_CODES.ECLAIR)
  public SyncAdapter(Context context) {
    super(context, true);
    this.context = context;
    accountManager = AccountManager.get(context);
  }

  @Override
  public void onPerformSync(Account account, Bundle extras, String authority,
      ContentProviderClient provider, SyncResult syncResult) {
    lastSyncTime = PrefUtils.getPrefs(getContext()).getLong("LAST_SYNC", 0);
    SyncService.SyncOptions options;
    logger.a("onPerformSync()::entered method");
    
    //If we are already in a normal sync, we should keep waiting
    if (SyncService.isSyncing()) {
      logger.a("onPerformSync()::already syncing");
      // Blocks this sync thread until SyncService stops and notifies syncLock, so the system sees
      // one sync in progress rather than starting another.
      waitForSyncService();      
    } else {
      //Sync unless it is too early since the last sync or it is the top of the hour
      
      boolean force = extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false);
      long delay = computeSyncDelay(force);
      
      if (delay > 0) {
        logger.a("onPerformSync()::waiting to sync until " + delay + " seconds");
        // delayUntil is in seconds, which is why computeSyncDelay returns seconds.
        syncResult.delayUntil = System.currentTimeMillis() / 1000 + delay;
      } else {
        logger.a("onPerformSync()::starting automatic sync");
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Sync", "SyncAdapter", "ASStart", 0);
        
        logger.a("onPerformSync() " + authority);
        options = new SyncService.SyncOptions();
        options.mode = SyncMode.AUTO;
        
        if (SyncService.startSync(Evernote.getAppContext(), options)) {
          waitForSyncService();
          // LAST_SYNC is written only when startSync succeeded, so a refused start does not push
          // back the next attempt.
          PrefUtils.applyEdits(PrefUtils.getPrefs(getContext()).edit().putLong("LAST_SYNC", System.currentTimeMillis()));
          com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Sync", "SyncAdapter", "ASFin", 0);
        }
      }
    }
  }
  
  private long computeSyncDelay(boolean force) {
    //If force is false and less than the sync interval (minus half its jitter) has passed since the last sync,
    //       -delay the next sync until that time has passed
    //elsif the current minute is 59 or 0
    //       -delay the next sync by 5 to 10 minutes
    //If force is true, delay is 0
    
    long delay = 0;
    
    if (!force) {
      int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
      long currentTime = System.currentTimeMillis();
      
      long syncInterval = Long.parseLong(PrefUtils.getPrefs(context).getString("sync_interval", PrefUtils.ONE_HOUR_MILLIS));     
      // Allows half the scheduler's jitter early; for a one-hour interval with 10 minutes jitter
      // the minimum gap is 55 minutes.
      long minTimeBetweenSync = syncInterval - SyncScheduler.getJitter(syncInterval) / 2;
      long timeSinceLastSync = currentTime - lastSyncTime;
        
        // Checking whether the time elapsed after last sync will trigger a sync or not. If it doesn't
        // then return the number of seconds remaining until the sync will be triggered.
      if ((timeSinceLastSync) < minTimeBetweenSync) {
        logger.d("onPerformSync()::Too Early, delaying until " + (minTimeBetweenSync - timeSinceLastSync)
            + "ms");
        // Milliseconds to seconds; e.g. 90,500 ms remaining gives a 90 s delay.
        delay = (minTimeBetweenSync - timeSinceLastSync) / 1000;
      } else if (currentMinute == 59 || currentMinute == 0) {
        Random gen = new Random();
        // Uniform in 300..599 seconds, moving syncs away from minutes 59 and 0.
        delay = gen.nextInt((600 - 300)) + 300;
        logger.a("getDelay()::on top of the hour, waiting=" + delay +" seconds");
      }
    }
      
    return delay;
  }

  // asks SyncService to cancel the running sync
  @Override
  public void onSyncCanceled() {
    Intent intent;

    intent = new Intent(getContext(), SyncService.class);

    com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("Sync", "SyncAdapter", "Canceled", 0);

    intent.setAction("com.evernote.action.CANCEL_SYNC");
    getContext().startService(intent);
  }

  /**
   * Interruption only ends the wait early and is logged; the interrupt flag is not restored.
   */
  private static void waitForSyncService() {
    logger.a("serviceWait()::about to wait");
    try {
      synchronized (SyncService.syncLock) {
        while (SyncService.isSyncing()) {
          SyncService.syncLock.wait();
        }
      }
    } catch (InterruptedException wakeup) {
      logger.b("serviceWait()::error=", wakeup);
    }
    logger.a("serviceWait()::finished waiting");
  }
}
