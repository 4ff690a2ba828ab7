/*
 * Receiver for storage broadcasts: when SdCardMonitor judges the intent to be a media event it
 * handles, it logs and lets UiHelper handle the unmount for the SD-card activity.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.evernote.provider.SdCardMonitor;
import com.evernote.ui.helper.UiHelper;

final class SDCardUnmountReceiver extends BroadcastReceiver {
  final SDCardChangedActivity activity;

  SDCardUnmountReceiver(SDCardChangedActivity sdcardchangedactivity) {
    super();
    activity = sdcardchangedactivity;
  }

  public final void onReceive(Context context, Intent intent) {
    if (SdCardMonitor.isEvernoteMediaEvent(intent)) {
      SDCardChangedActivity.LOG.a((Object) "onReceive()::ACTION_MEDIA_UNMOUNTED || ACTION_MEDIA_EJECT");
      // A new Handler binds to the thread running onReceive, normally the main thread for
      // registered receivers.
      UiHelper.handleSdCardUnmounted(activity, new Handler());
    }
  }
}
