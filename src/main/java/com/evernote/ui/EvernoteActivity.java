/*
 * Base activity that starts a sync on process launch when the app is not yet ready but the active
 * account is. It listens for sync-progress broadcasts from create to destroy, and watches SD card
 * status while resumed. state follows the lifecycle: 0 when stopped, 1 when started or paused, 2
 * when resumed. SD card problems show one of two dialogs by id through buildDialog, which throws
 * for any id it does not know, so subclasses with more dialogs override it. Resuming under a
 * different active account than mAccountInfo finishes the activity.
 */
package com.evernote.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.client.AccountManager2;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.SdCardMonitor;
import com.evernote.ui.helper.BackgroundLooper;
import com.evernote.ui.pinlock.LockableActivity;
import com.evernote.util.SneakyThrow;

public class EvernoteActivity extends LockableActivity {
  static final org.a.a.m log = LoggerFactory.getLogger(EvernoteActivity.class);
  /**
   * Dialog ids handled by buildDialog and shown or removed by the SD card checks.
   */
  static final int FRAGMENT_ACTIVITY_CHECKING_SD = 334;
  static final int FRAGMENT_ACTIVITY_SD_ERROR = 331;

  protected int state = 0;

  Handler handler = new Handler(BackgroundLooper.getLooper());
  /**
   * Set to this at the end of onCreate and used by launchSearch as the intent's context.
   */
  private Activity activity;
  protected BroadcastReceiver syncReceiver = new EvernoteActivitySyncReceiver(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // always do a sync on a process launch
    if (!(Evernote.isReady())) {
      // A sync starts only when the active account is ready, and it uses null options.
      if (AccountManager2.getInstance().isActiveAccountReady()) {
        log.a((Object) "Starting process launch sync operation");
        SyncService.startSync(getApplicationContext(), (SyncService.SyncOptions) null);
      }
    }

    IntentFilter filter = new IntentFilter("com.evernote.action.SYNC_STARTED");
    // Priority 3 places this receiver among others registered for the same ordered broadcasts.
    filter.setPriority(3);
    filter.addAction("com.evernote.action.SYNC_ERROR");
    filter.addAction("com.evernote.action.SYNC_DONE");
    filter.addAction("com.evernote.action.CHUNK_STARTED");
    filter.addAction("com.evernote.action.CHUNK_DONE");
    filter.addAction("com.evernote.action.CONTENT_DONE");
    filter.addAction("com.evernote.action.THUMBNAIL_DONE");
    filter.addAction("com.evernote.action.RESOURCE_DONE");
    filter.addAction("com.evernote.action.METADATA_DONE");
    filter.addAction("com.evernote.action.TAG_UPLOADED");
    filter.addAction("com.evernote.action.NOTE_UPLOADED");
    filter.addAction("com.evernote.action.SAVE_NOTE_DONE");

    // Paired with the unregister in onDestroy.
    registerReceiver(syncReceiver, filter);
    activity = this;
  }

  @Override
  protected void onStart() {
    super.onStart();
    mTracker.trackPageView(getClass().getSimpleName());
    state = 1;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Registered here and unregistered in onPause, so SD card events are handled only while
    // resumed.
    SdCardMonitor.registerReceivers(this, sdCardReceiver);
    String status = SdCardMonitor.getSdCardStatus(this);
    // A null status means the card needs no dialog. The checking status shows the checking dialog,
    // and any other status replaces it with the error dialog.
    if (status != null) {
      if (status.equals(this.getString(R.string.checking_sdcard))) {
        log.a((Object) ("showing Dialog=" + FRAGMENT_ACTIVITY_CHECKING_SD));
        betterShowDialog(FRAGMENT_ACTIVITY_CHECKING_SD);
      } else {
        log.a((Object) ("showing Dialog=" + FRAGMENT_ACTIVITY_SD_ERROR));
        betterRemoveDialog(FRAGMENT_ACTIVITY_CHECKING_SD);
        betterShowDialog(FRAGMENT_ACTIVITY_SD_ERROR);
      }
    }

    // if the active account has been changed out from under us,
    // finish
    if (AccountManager2.getInstance().getActiveAccount() != mAccountInfo) {
      finish();
    }

    state = 2;
  }

  @Override
  protected void onPause() {
    super.onPause();
    try {
      // Unregister failures, such as for a receiver that was never registered, are ignored so
      // pausing continues.
      unregisterReceiver(sdCardReceiver);
    } catch (Exception e) {

    }
    // Both SD card dialogs are removed so none is left showing after the activity leaves the
    // foreground.
    betterRemoveDialog(FRAGMENT_ACTIVITY_CHECKING_SD);
    betterRemoveDialog(FRAGMENT_ACTIVITY_SD_ERROR);
    state = 1;
  }

  @Override
  protected void onStop() {
    super.onStop();
    state = 0;
  }

  @Override
  protected void onDestroy() {
    log.d("onDestroy");
    try {
      if (syncReceiver != null) {
        unregisterReceiver(syncReceiver);
      }
    } catch (Exception e) {

    }
    super.onDestroy();
  }

  @Override
  public boolean onSearchRequested() {
    // Opens SearchActivity with the clear-top flag instead, and reports false.
    launchSearch();
    return false;
  }

  private void launchSearch() {
    Intent intent = new Intent();
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.setClass(activity, SearchActivity.class);
    startActivity(intent);
  }

  private BroadcastReceiver sdCardReceiver = new EvernoteActivityReceiver(this);

  /**
   * Plugging in USB mass storage shows the checking dialog, and the still-mounted action clears
   * both SD card dialogs. Any other event SdCardMonitor treats as a media event shows the error
   * dialog. Returns false in every case.
   */
  protected final boolean handleSdCardEvent(Intent event) {
    log.d("handleSDCardEvent - Action: " + event.getAction());

    if (Intent.ACTION_UMS_CONNECTED.equals(event.getAction())) {
      betterShowDialog(FRAGMENT_ACTIVITY_CHECKING_SD);
    } else if ("com.evernote.SD_CARD_STILL_MOUNTED".equals(event.getAction())) {
      betterRemoveDialog(FRAGMENT_ACTIVITY_CHECKING_SD);
      betterRemoveDialog(FRAGMENT_ACTIVITY_SD_ERROR);
    } else if (SdCardMonitor.isEvernoteMediaEvent(event)) {
      betterShowDialog(FRAGMENT_ACTIVITY_SD_ERROR);
    }

    return false;
  }

  protected static boolean handleSyncBroadcast() {
    return false;
  }

  @Override
  protected Dialog buildDialog(int id) {
    final AlertDialog returnVal;
    log.a((Object) ("buildDialog id=" + id));
    switch (id) {
    case FRAGMENT_ACTIVITY_SD_ERROR:
      log.a((Object) "Showing FRAGMENT_ACTIVITY_SD_ERROR dialog");
      returnVal = SdCardMonitor.createErrorDialog(this);
      break;
    case FRAGMENT_ACTIVITY_CHECKING_SD:
      log.a((Object) "Showing FRAGMENT_ACTIVITY_CHECKING_SD dialog");
      returnVal = SdCardMonitor.createCheckingDialog(this);
      break;
    default:
      // Unknown ids throw an unchecked exception through SneakyThrow. The null assignment after it
      // only satisfies Java's definite-assignment rule for the final local.
      SneakyThrow.throwUnchecked(new Exception("Dialog with id=" + id + " not defined"));
      returnVal = null;
    }
    return returnVal;
  }
}
