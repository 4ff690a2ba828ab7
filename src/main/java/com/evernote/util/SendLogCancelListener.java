package com.evernote.util;

import android.content.DialogInterface;

/**
 * Passes a dialog's cancel event to the SendLogTask it was built with by calling that task's
 * cancel method.
 */
final class SendLogCancelListener implements DialogInterface.OnCancelListener {
  final SendLogTask task;

  SendLogCancelListener(final SendLogTask task) {
    this.task = task;
  }

  @Override
  public final void onCancel(final DialogInterface dialog) {
    task.cancellSendLogTask();
  }

}
