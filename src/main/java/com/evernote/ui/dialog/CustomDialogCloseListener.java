/*
 * Click listener that finishes the CustomDialogActivity it was built with; resetToDefaults
 * attaches it to the negative button.
 */
package com.evernote.ui.dialog;

import android.view.View;

final class CustomDialogCloseListener implements View.OnClickListener {
  final CustomDialogActivity activity;

  CustomDialogCloseListener(CustomDialogActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.finish();
  }
}
