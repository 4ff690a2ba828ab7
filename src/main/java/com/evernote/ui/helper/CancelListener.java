/*
 * Passes a dialog's cancel on to the held task by calling cancel(true), which asks for the running
 * work to be interrupted.
 */
package com.evernote.ui.helper;

import android.content.DialogInterface;

/**
 * Cancels the task when its "please wait" dialog is cancelled.
 */
final class CancelListener implements DialogInterface.OnCancelListener {
  final EvernoteAsyncTask<?, ?, ?> task;

  CancelListener(EvernoteAsyncTask<?, ?, ?> task) {
    this.task = task;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    task.cancel(true);
  }
}
