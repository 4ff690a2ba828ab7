/*
 * Handles cancel, such as the back key, on the storage error dialog built by
 * SdCardMonitor.createErrorDialog: it dismisses the dialog and passes the activity to
 * UiHelper.handleSdCardDismissed, the same steps as the OK button.
 */
package com.evernote.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evernote.ui.helper.UiHelper;

final class SdCardErrorCancelListener implements DialogInterface.OnCancelListener
{
  final AlertDialog dialog;
  final Activity activity;
  SdCardErrorCancelListener(AlertDialog dialog, Activity activity)
  {
    this.dialog = dialog;
    this.activity = activity;
  }

  public final void onCancel(DialogInterface dialogInterface)
  {
    dialog.dismiss();
    UiHelper.handleSdCardDismissed(activity);
  }
}
