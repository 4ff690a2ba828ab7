/*
 * On cancel, dismisses the given AlertDialog and finishes the activity only if finishActivity was
 * set at construction. It is the cancel counterpart of DismissFinishClickListener.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissFinishCancelListener implements android.content.DialogInterface.OnCancelListener {

  final BetterActivity activity;
  final AlertDialog dialog;
  /**
   * Fixed at construction: true finishes the activity after the dismiss, false only closes the
   * dialog.
   */
  final boolean finishActivity;

  DismissFinishCancelListener(BetterActivity betteractivity, AlertDialog alertdialog, boolean flag) {
    activity = betteractivity;
    dialog = alertdialog;
    finishActivity = flag;
  }

  public final void onCancel(DialogInterface dialoginterface) {
    dialog.dismiss();
    if (finishActivity)
      activity.finish();
  }
}
