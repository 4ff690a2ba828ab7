/*
 * Cancelling the attached dialog makes the PIN lock activity show its invalid-password state, with
 * a null argument.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class PinCancelListener implements DialogInterface.OnCancelListener {

  final PinLockActivity activity;

  PinCancelListener(PinLockActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface arg0) {
    activity.showInvalidPassword(null);
  }
}
