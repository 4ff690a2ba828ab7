/*
 * Logs the cancellation and finishes BetterActivity when the dialog this listener is attached to
 * is cancelled.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class BetterCancelListener implements android.content.DialogInterface.OnCancelListener {

  final BetterActivity activity;

  BetterCancelListener(BetterActivity betteractivity) {
    activity = betteractivity;
  }

  public final void onCancel(DialogInterface dialoginterface) {
    BetterActivity.LOGGER.info("Dialog cancelled, so exit");
    activity.finish();
  }
}
