/*
 * When dialog 2 is cancelled, removes it and calls clearFields, the same two steps
 * AuthDialogOkListener runs on a button click.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class AuthDialogCancelListener implements android.content.DialogInterface.OnCancelListener {

  final AuthenticationActivity activity;

  AuthDialogCancelListener(AuthenticationActivity authenticationactivity) {
    activity = authenticationactivity;
  }

  public final void onCancel(DialogInterface dialoginterface) {
    activity.removeDialog(2);
    activity.clearFields();
  }
}
