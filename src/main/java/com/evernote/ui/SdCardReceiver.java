/*
 * Reacts to storage broadcasts on the authentication screen by scheduling dialog 334 and dialog
 * 331 to be shown or removed, using the activity's delayed dialog calls.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evernote.provider.SdCardMonitor;

final class SdCardReceiver extends BroadcastReceiver {

  final AuthenticationActivity activity;

  SdCardReceiver(AuthenticationActivity authenticationactivity) {
    activity = authenticationactivity;
  }

  public final void onReceive(Context context, Intent intent) {
    AuthenticationActivity.LOGGER.debug((new StringBuilder("sdcard event onReceive - Action: ")).append(intent.getAction())
        .toString());
    // The checks run in order, so a UMS_CONNECTED or SD_CARD_STILL_MOUNTED intent is never tested
    // by isEvernoteMediaEvent.
    if ("android.intent.action.UMS_CONNECTED".equals(intent.getAction())) {
      activity.showDialogDelayed(334);
    } else if ("com.evernote.SD_CARD_STILL_MOUNTED".equals(intent.getAction())) {
      // Storage is still mounted, so both dialogs are scheduled for removal.
      activity.removeDialogDelayed(334);
      activity.removeDialogDelayed(331);
    } else if (SdCardMonitor.isEvernoteMediaEvent(intent)) {
      // A media event swaps dialog 334 for dialog 331.
      activity.removeDialogDelayed(334);
      activity.showDialogDelayed(331);
    }
  }
}
