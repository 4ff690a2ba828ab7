/*
 * Neutral-button handler for the error dialog from ErrorToastRunnable; it finishes the activity of
 * that runnable's fragment.
 */
package com.evernote.ui.gallery;

import android.content.DialogInterface;

final class ErrorDialogOkListener implements DialogInterface.OnClickListener {

  final ErrorToastRunnable toastRunnable;

  ErrorDialogOkListener(ErrorToastRunnable toastRunnable) {
    this.toastRunnable = toastRunnable;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    toastRunnable.fragment.getActivity().finish();
  }
}
