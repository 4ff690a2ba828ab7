/*
 * On any button click, dismisses the given AlertDialog. It finishes the activity only if
 * finishActivity was set at construction; the button index is ignored.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissFinishClickListener implements android.content.DialogInterface.OnClickListener {

  final BetterActivity activity;
  final AlertDialog dialog;
  /**
   * Fixed at construction: true finishes the activity after the dismiss, false only closes the
   * dialog.
   */
  final boolean finishActivity;

  DismissFinishClickListener(BetterActivity betteractivity, AlertDialog alertdialog, boolean flag) {
    activity = betteractivity;
    dialog = alertdialog;
    finishActivity = flag;
  }

  public final void onClick(DialogInterface dialoginterface, int i) {
    dialog.dismiss();
    if (finishActivity)
      activity.finish();
  }
}
