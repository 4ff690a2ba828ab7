/*
 * On any button click, removes error dialog 2 through betterRemoveDialog and finishes the
 * WebActivity; the button index is ignored.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class WebDialogClickListener implements android.content.DialogInterface.OnClickListener {

  final WebActivity activity;

  WebDialogClickListener(WebActivity activity1) {
    activity = activity1;
  }

  public final void onClick(DialogInterface dialoginterface, int i) {
    activity.betterRemoveDialog(2);
    activity.finish();
  }
}
