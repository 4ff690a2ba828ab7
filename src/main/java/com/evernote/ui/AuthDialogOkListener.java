/*
 * When a button of dialog 2 is clicked, removes that dialog and calls clearFields, the same two
 * steps AuthDialogCancelListener runs on cancel.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class AuthDialogOkListener implements android.content.DialogInterface.OnClickListener {

  final AuthenticationActivity activity;

  AuthDialogOkListener(AuthenticationActivity authenticationactivity) {
    activity = authenticationactivity;
  }

  public final void onClick(DialogInterface dialoginterface, int i) {
    activity.removeDialog(2);
    activity.clearFields();
  }
}
