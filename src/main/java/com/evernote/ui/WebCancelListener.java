/*
 * When the dialog is cancelled, removes error dialog 2 through betterRemoveDialog and finishes the
 * WebActivity.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class WebCancelListener implements android.content.DialogInterface.OnCancelListener {

  final WebActivity activity;

  WebCancelListener(WebActivity activity1) {
    activity = activity1;
  }

  public final void onCancel(DialogInterface dialoginterface) {
    activity.betterRemoveDialog(2);
    activity.finish();
  }
}
