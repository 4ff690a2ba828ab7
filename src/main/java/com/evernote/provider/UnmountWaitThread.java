/*
 * Waits up to 30 seconds after a mass-storage connection and, unless cancel is called first,
 * broadcasts that storage is still mounted. Either way it then clears the monitor's waiter and the
 * connection time.
 */
package com.evernote.provider;

import android.content.Intent;

final class UnmountWaitThread extends Thread
{
  final SdCardMonitor monitor;
  private long timeoutMs = 0;
  private boolean cancelled = false;
  public UnmountWaitThread(SdCardMonitor monitor)
  {
    this.monitor = monitor;
    timeoutMs = 30000;  //30 seconds
  }
  
  /**
   * run and cancel share this object's lock. wait releases the lock, so cancel can take it, and
   * its notify wakes the wait early.
   */
  public synchronized void run()
  {
    SdCardMonitor.log.a((Object) "run() start");
    // If cancel ran before the thread started, nothing is done, and the static connection time is
    // not reset.
    if (!cancelled) {
      try {
        SdCardMonitor.log.a((Object) "waiting for unmount events ###############");
        wait(timeoutMs);
      } catch (InterruptedException e) {
        //ignore
      }
      SdCardMonitor.log.a((Object) ("wait over canceled=" + cancelled + " #############"));
      if (!cancelled) {
        //broadcast event 
        monitor.context.sendBroadcast(new Intent("com.evernote.SD_CARD_STILL_MOUNTED"));
        
      }
    
      monitor.unmountWaiter = null;
      SdCardMonitor.lastUmsConnectedMs = 0;
      SdCardMonitor.log.a((Object) "run() end");
    }
  }
  
  public synchronized void cancel() {
    SdCardMonitor.log.a((Object) "cancel()");
    cancelled = true;
    notify();
  }
  
}
