/*
 * Handles the OK button of the storage error dialog from SdCardMonitor.createErrorDialog by
 * dismissing the dialog and passing the activity to UiHelper.handleSdCardDismissed, matching the
 * cancel path.
 */
package com.evernote.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evernote.ui.helper.UiHelper;

final class SdCardErrorOkListener implements DialogInterface.OnClickListener
{
  final AlertDialog dialog;
  final Activity activity;
  SdCardErrorOkListener(AlertDialog dialog, Activity activity)
  {
    this.dialog = dialog;
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialogInterface, int i)
  {
    dialog.dismiss();
    UiHelper.handleSdCardDismissed(activity);
  }
}
