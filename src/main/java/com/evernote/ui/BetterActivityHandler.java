/*
 * Shows and removes dialogs for BetterActivity. Each message carries a command in what and a
 * dialog id in arg1. Open dialogs are tracked by id in activity.mDialogsShowing. No message has
 * any effect once the activity has exited or is finishing.
 */
package com.evernote.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

final class BetterActivityHandler extends Handler {

  final BetterActivity activity;

  BetterActivityHandler(BetterActivity betteractivity) {
    activity = betteractivity;
  }

  public final void handleMessage(Message message) {
    BetterActivity.LOGGER.info((new StringBuilder("mParentHandler - msg.what::=")).append(message.what).append(" mbIsExited=").append(
        activity.mbIsExited).append(" finishing=").append(activity.isFinishing()).toString());
    // Once the activity is exiting or finishing, messages are dropped so no dialog is touched on a
    // window that is going away.
    if (activity.mbIsExited || activity.isFinishing()) {
      BetterActivity.LOGGER.info("mParentHandler - returning");
      return;
    }
    switch (message.what) {
      // Show: a dialog already showing with this id is dismissed and forgotten first, so each id
      // has only one visible dialog. A new one comes from buildDialog.
      case 1:
        Dialog dialog = activity.mDialogsShowing.get(message.arg1);
        if (dialog != null && dialog.isShowing()) {
          BetterActivity.LOGGER.info((new StringBuilder("mParentHandler - remove dialog: ")).append(dialog).toString());
          dialog.dismiss();
          activity.mDialogsShowing.remove(Integer.valueOf(message.arg1));
        }
        Dialog dialog1 = activity.buildDialog(message.arg1);
        // A null from buildDialog means nothing is shown and nothing is recorded.
        if (dialog1 == null) {
          BetterActivity.LOGGER.info("mParentHandler - show dialog, dialog is null");
          return;
        } else {
          BetterActivity.LOGGER.info((new StringBuilder("mParentHandler - showing dialog: ")).append(dialog1).toString());
          dialog1.show();
          activity.mDialogsShowing.put(message.arg1, dialog1);
          return;
        }

      // Remove: dismisses and forgets the dialog only if it is recorded and showing. A recorded
      // dialog that is not showing stays in the map.
      case 2:
        Dialog dialog2 = activity.mDialogsShowing.get(message.arg1);
        if (dialog2 == null) {
          BetterActivity.LOGGER.info("mParentHandler - remove dialog, dialog is null");
          return;
        }
        if (!dialog2.isShowing()) {
          BetterActivity.LOGGER.info("mParentHandler - remove dialog, dialog is not showing");
          return;
        } else {
          BetterActivity.LOGGER.info((new StringBuilder("mParentHandler - remove dialog: ")).append(dialog2).toString());
          dialog2.dismiss();
          activity.mDialogsShowing.remove(Integer.valueOf(message.arg1));
          return;
        }
    }
  }
}
