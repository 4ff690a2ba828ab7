/*
 * Tracks whether external storage is usable and turns that into answers and user messages. A
 * single instance, built from the application context on the first checkMounted call, registers an
 * SdCardReceiver that updates the mounted flag and the static timestamps. checkMounted reports
 * unmounted for 30 seconds after a USB mass-storage connection, or for 20 seconds after a saved
 * unmount, and otherwise uses the flag. getSdCardStatus turns that answer and the platform storage
 * state into a message, which createErrorDialog shows, while activities use registerReceivers and
 * isAppMediaEvent to react to the same media broadcasts.
 */
package com.evernote.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;

import java.io.File;

public class SdCardMonitor {

  static final org.a.a.m log = LoggerFactory.getLogger(SdCardMonitor.class.getSimpleName());
    
  /**
   * Created lazily by getInstance. isMounted only reads this field, so it returns false until
   * checkMounted has run once.
   */
  private static SdCardMonitor instance = null;
  
  Context context = null;

  /**
   * Set by SdCardReceiver when a mass-storage connection starts a wait, and cleared by the
   * receiver on cancel or by the thread when its wait ends.
   */
  UnmountWaitThread unmountWaiter = null;
  
  /**
   * Once true, wasRecentlyUnmounted stops reading preferences and returns false at once.
   */
  static boolean unmountChecked = false;
  
  /**
   * Time of the last mass-storage connection in milliseconds; 0 means none is pending, and
   * UnmountWaitThread sets it back to 0 when its wait ends.
   */
  static long lastUmsConnectedMs = 0;
  
  /**
   * Assumed mounted until the receiver reports otherwise.
   */
  private boolean mounted = true;

  /**
   * Field initializers run before the constructor body, so the receiver already exists when
   * registerSdCardReceiver registers it.
   */
  private BroadcastReceiver receiver = new SdCardReceiver(this);
  
  private SdCardMonitor(Context ctx) {
    super();
    context = ctx;
    registerSdCardReceiver(ctx);
  }
  
  private synchronized static SdCardMonitor getInstance(Context ctx) {
    
    if (instance == null) {
      // Keeps the application context, so the long-lived receiver registration is not tied to an
      // activity.
      instance = new SdCardMonitor(ctx.getApplicationContext());
    }
    
    return instance;
  }

  public static boolean checkMounted(Context ctx) {

    // The checks run in order. A mass-storage connection less than 30 seconds old, e.g. 10000 ms
    // ago, gives false. Otherwise a saved unmount less than 20 seconds old gives false. Otherwise
    // the flag kept by the receiver decides.
    boolean mnt = true;
    
    SdCardMonitor mgr = getInstance(ctx.getApplicationContext());
    if (mgr != null) {
      //check for recent UMS_CONNECTED event
      if (lastUmsConnectedMs > 0 && (System.currentTimeMillis() - lastUmsConnectedMs) < 30000) {
        mnt = false;
        log.a((Object)"isMounted returning false because of recent UMS_CONNECTED event");
      } else if (mgr.wasRecentlyUnmounted(ctx)) {
        mnt = false;
        log.a((Object)"return isMounted=false because of recent mount activity");
      } else {
        mnt = mgr.mounted;
      }
    } else {
      log.a((Object)"isMounted=true - no manager");
    }
    
    return mnt;
  }
  
  /**
   * Reads the flag without creating the instance or applying the time windows, unlike
   * checkMounted.
   */
  public static boolean isMounted() {
    if (instance != null) {
      return instance.mounted;
    } else {
      return false;
    }
  }
  
  /**
   * A filter that names a data scheme matches only intents with a matching URI. The media actions
   * therefore use a file-scheme filter, and the dataless still-mounted and mass-storage broadcasts
   * need a second filter without a scheme.
   */
  public static void registerReceivers(Activity act, BroadcastReceiver recv) {

    IntentFilter f = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
    f.addAction(Intent.ACTION_MEDIA_EJECT);
    f.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
    f.addAction(Intent.ACTION_MEDIA_REMOVED);
    f.addAction(Intent.ACTION_MEDIA_SHARED);
    f.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
    f.addDataScheme("file");
    act.registerReceiver(recv, f);
    
    // Register for unmount events
    f = new IntentFilter("com.evernote.SD_CARD_STILL_MOUNTED");
    f.addAction(Intent.ACTION_UMS_CONNECTED);
    act.registerReceiver(recv, f);
    
  }
  
  /**
   * Returns true for an empty or missing action, and for the six media actions unless their URI is
   * present and is not the external storage root. Any other action gives false.
   */
  public static boolean isAppMediaEvent(Intent intent) {
    boolean isMnt = true;
    final String action = intent.getAction();

    if (!TextUtils.isEmpty(action)) {
      if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action)
          || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action) || Intent.ACTION_MEDIA_REMOVED.equals(action)
          || Intent.ACTION_MEDIA_SHARED.equals(action) || Intent.ACTION_MEDIA_UNMOUNTABLE.equals(action)) {
        Uri data = intent.getData();
        if (data != null && !isAppStoragePath(data)) {
          log.b("Path is not used by Jotbox");
          isMnt = false;
        }
      } else {
        isMnt = false;
      }
    }
    return isMnt;
  }
  
  public static boolean isAppStoragePath(Uri path) {
    if (path != null) {
      try {
        File f1 = Environment.getExternalStorageDirectory();
        String s = path.toString();
        if (s.indexOf("file:///") != -1) {
          s = s.substring(7);
        }
        log.a((Object)("jotbox path = " + f1.toString() + " sdcard path = " + s));
        // Only an exact, case-insensitive match of the storage root counts; a subfolder such as
        // "/mnt/sdcard/Download" gives false.
        if (s.equalsIgnoreCase(f1.toString())) {
          return true;
        }
      } catch (Exception e1) {
        //ignore failure to get paths
      }
    }
    return false;
  }
  
  /**
   * Returns null when storage is usable, or else the text to show. A recent mass-storage
   * connection gives the checking message, and a false checkMounted gives the not-reachable
   * message; otherwise the platform state picks the message.
   */
  public static String getSdCardStatus(Context context) {
    String noStorageText = null;
    //check for recent UMS_CONNECTED event
    if (lastUmsConnectedMs > 0 && (System.currentTimeMillis() - lastUmsConnectedMs) < 30000) {
      noStorageText = context.getString(R.string.checking_sdcard);
      log.a((Object)"getSDCardStatus returning checking because of recent UMS_CONNECTED event");
    } else if (!SdCardMonitor.checkMounted(context)) {
      noStorageText = context.getString(R.string.sd_not_reachable);
    } else {
      // A mounted state, or any state not listed below, leaves the text null.
      String sdcardstate = Environment.getExternalStorageState();
      if (TextUtils.isEmpty(sdcardstate)) {
        noStorageText = context.getString(R.string.sd_not_reachable);
      } else {
        if (Environment.MEDIA_CHECKING.equals(sdcardstate)) {
          noStorageText = context.getString(R.string.preparing_sdcard);
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdcardstate) || 
            Environment.MEDIA_SHARED.equals(sdcardstate)) {
          noStorageText = context.getString(R.string.sd_not_reachable);
        } else if (Environment.MEDIA_MOUNTED.equals(sdcardstate)) {
          // don't care
        } else if ((Environment.MEDIA_REMOVED.equals(sdcardstate)) || 
            Environment.MEDIA_UNMOUNTED.equals(sdcardstate) ||
            Environment.MEDIA_UNMOUNTABLE.equals(sdcardstate) ||
            Environment.MEDIA_NOFS.equals(sdcardstate) || 
            Environment.MEDIA_BAD_REMOVAL.equals(sdcardstate)) {
          noStorageText = context.getString(R.string.no_sdcard_found);
        }
        
        log.d("getSDCardStatus()::" + sdcardstate + "::noStorageText=" + noStorageText);
      }
    }
      
    return noStorageText;
  }
  
  /**
   * Both the OK button and cancel dismiss the dialog and call UiHelper.handleSdCardDismissed, so
   * the caller only has to show it. The message is computed once here and may be null when storage
   * is fine.
   */
  public static AlertDialog createErrorDialog(Activity activity) {
    AlertDialog dialog = new AlertDialog.Builder(activity)
    .setTitle(R.string.sdcard_error)
    .setMessage(getSdCardStatus(activity))
    .create();
    dialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok), new SdCardErrorOkListener(dialog, activity));

    dialog.setOnCancelListener(new SdCardErrorCancelListener(dialog, activity));

    return dialog;
  }
  
  /**
   * The dialog is not cancelable, so only the caller can dismiss it.
   */
  public static ProgressDialog createCheckingDialog(Activity activity) {
    ProgressDialog dialog = new ProgressDialog(activity);
    dialog.setMessage(activity.getString(R.string.checking_sdcard));
    dialog.setIndeterminate(true);
    dialog.setCancelable(false);
    return dialog;
  }
  
  /**
   * Watches eject, unmount, removal, mount and shared events on file URIs. Mass-storage connect
   * and disconnect go in a second, scheme-free filter, and every event is delivered to
   * SdCardReceiver.
   */
  private void registerSdCardReceiver(Context context) 
  {
    log.a((Object)"Register SD Card Receiver ++++++++++++++++++++");
    IntentFilter f = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
    f.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
    f.addAction(Intent.ACTION_MEDIA_REMOVED);
    f.addAction(Intent.ACTION_MEDIA_MOUNTED);
    f.addAction(Intent.ACTION_MEDIA_SHARED);
    f.addDataScheme("file");
    context.registerReceiver(receiver, f);
    
    f = new IntentFilter(Intent.ACTION_UMS_CONNECTED);
    f.addAction(Intent.ACTION_UMS_DISCONNECTED);
    context.registerReceiver(receiver, f);
    
  }

  /**
   * Shares this instance's lock with wasRecentlyUnmounted. The receiver calls it with false on
   * removal-type events and with true on mount or mass-storage disconnect.
   */
  synchronized void updateMountState(boolean isMounted) {
    log.a((Object)("updateMountState() mounted=" + isMounted));
    this.mounted = isMounted;
    
  }
  
  /**
   * Stores the current time under LAST_UNMOUNT_MS, the key that wasRecentlyUnmounted reads to
   * start its 20-second window.
   */
  public static void saveUnmountTime(Context ctx) {
    SharedPreferences prefs = PrefUtils.getPrefs(ctx);
    SharedPreferences.Editor e = prefs.edit();
    e.putLong("LAST_UNMOUNT_MS", System.currentTimeMillis());
    PrefUtils.applyEdits(e);
  }
  
  /**
   * Removing the key ends any pending window, because wasRecentlyUnmounted treats a missing value
   * as 0.
   */
  public static void clearUnmountTime(Context ctx) {
    SharedPreferences prefs = PrefUtils.getPrefs(ctx);
    SharedPreferences.Editor e = prefs.edit();
    e.remove("LAST_UNMOUNT_MS");
    PrefUtils.applyEdits(e);
  }
  
  /**
   * Returns true while a saved unmount is less than 20 seconds old, and checks again on each call.
   * For example, an unmount saved 5000 ms ago gives true with 15000 ms left. Once the window has
   * passed, or if no time was saved, it sets unmountChecked and returns false from then on.
   */
  private synchronized boolean wasRecentlyUnmounted(Context ctx) {
    if (!unmountChecked) {
      SharedPreferences prefs = PrefUtils.getPrefs(ctx);
      long unmountTime = prefs.getLong("LAST_UNMOUNT_MS", 0);
      if (unmountTime > 0) {
        long now = System.currentTimeMillis();
        long delta = now - unmountTime;
        if (delta < 20000) {
        
          log.a((Object)("RECENT UNMOUNT ACTIVITY DETECTED!!!!! wait time: " + (20000 - delta)));
          return true;
        }
      }
      unmountChecked = true;
      log.a((Object)"checkForRecentUnmount() end");
    }
    
    return false;
  }

  /**
   * Gives the same result as isAppMediaEvent.
   */
  public static boolean isEvernoteMediaEvent(Intent intent) {
    return isAppMediaEvent(intent);
  }
}
