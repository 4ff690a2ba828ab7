/*
 * Reacts to storage and mass-storage broadcasts for SdCardMonitor. It drops events whose URI
 * points outside the storage root. Mount and mass-storage disconnect restore the mounted state and
 * end any pending wait. Mass-storage connect starts an UnmountWaitThread, and other media events
 * mark storage unmounted. Every path except mount then clears the client cache and closes the
 * thumbnail stores.
 */
package com.evernote.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.evernote.client.ClientCacheManager;

final class SdCardReceiver extends BroadcastReceiver
{
  final SdCardMonitor monitor;
  SdCardReceiver(SdCardMonitor monitor)
  {
    this.monitor = monitor;
  }

  public final void onReceive(Context context, Intent intent)
  {
    Uri path = intent.getData();
    // Dataless intents, such as the mass-storage ones, skip this path filter.
    if (path != null)
    {
      String extStoragePath = path.getSchemeSpecificPart();
      // A path containing the storage root, or a null scheme-specific part, must also pass the
      // exact match in isAppStoragePath; any other path is ignored.
      if ((extStoragePath == null) || (extStoragePath.contains(Environment.getExternalStorageDirectory().getAbsolutePath())))
      {
        if (!SdCardMonitor.isAppStoragePath(path))
        {
          SdCardMonitor.log.a((Object) "event is not for jotbox sdcard");
          return;
        }
      }
      else
      {
        SdCardMonitor.log.a((Object) ("Mount event for non-sdcard path " + extStoragePath + ", do nothing"));
        return;
      }
    }

    if ((Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) || 
      (Intent.ACTION_UMS_DISCONNECTED.equals(intent.getAction())))
    {
      SdCardMonitor.log.a((Object) ("SD CARD IS MOUNTED AGAIN" + " action=" + intent.getAction() + " !!!!!!!!!!!!!!!!!!!!!!!"));

      // Marking the check done and clearing the saved time ends the 20-second window, so
      // checkMounted reads the flag again at once.
      monitor.updateMountState(true);
      SdCardMonitor.unmountChecked = true;
      SdCardMonitor.clearUnmountTime(context);
      UnmountWaitThread waiter = monitor.unmountWaiter;
      if (waiter != null) {
        // Cancelling wakes the waiter without its own broadcast, so the still-mounted broadcast is
        // sent here instead.
        waiter.cancel();
        monitor.unmountWaiter = null;
        monitor.context.sendBroadcast(new Intent("com.evernote.SD_CARD_STILL_MOUNTED"));
      } 
      return;
    }

    if (Intent.ACTION_UMS_CONNECTED.equals(intent.getAction()))
    {
      SdCardMonitor.log.a((Object) ("POSSIBLY UNMOUNTING THE SD CARD" + "  action=" + intent.getAction() + " !!!!!!!!!!!!!!!!!!!!!!!"));

      // The mount flag is left unchanged. checkMounted reports unmounted for the next 30 seconds,
      // and the waiter broadcasts still-mounted unless something cancels it first.
      SdCardMonitor.lastUmsConnectedMs = System.currentTimeMillis();
      monitor.unmountWaiter = new UnmountWaitThread(monitor);
      monitor.unmountWaiter.start();
    } else {
      // Eject, unmount, removal and shared events land here and start the 20-second window through
      // the saved time.
      monitor.updateMountState(false);
      UnmountWaitThread waiter = monitor.unmountWaiter;
      if (waiter != null) {
        waiter.cancel();
        monitor.unmountWaiter = null;
      }
      
      SdCardMonitor.saveUnmountTime(context);
    }
    
    SdCardMonitor.log.a((Object) ("UNMOUNTING THE SD CARD" + "  action=" + intent.getAction() + " !!!!!!!!!!!!!!!!!!!!!!!"));

    try {
      // Exceptions from each cleanup step are swallowed, so the next step still runs and
      // unmountChecked is set.
      ClientCacheManager.clear();
    }
    catch (Exception e)
    {
    }
    
    try {
      ThumbnailDbManager.closeStores();
      SdCardMonitor.log.a((Object) "Called close on Thumbnail DB!!!!!!!!!!!!!!!!!!!!!!!");
    } catch (Exception e) {
      //ignore
    }

    SdCardMonitor.unmountChecked = true;
  }
}
