/*
 * Click listener for the OK button of a ReplaceWidgetDialogActivity; it finishes that activity.
 */
package com.evernote.ui.dialog;

import android.view.View;

final class ReplaceWidgetCloseListener implements View.OnClickListener {
  final ReplaceWidgetDialogActivity activity;

  ReplaceWidgetCloseListener(ReplaceWidgetDialogActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.finish();
  }
}
