/*
 * Finishes the AuthenticationActivity when the dialog this listener is attached to is cancelled.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class AuthCancelListener implements android.content.DialogInterface.OnCancelListener {

  final AuthenticationActivity activity;

  AuthCancelListener(AuthenticationActivity authenticationactivity) {
    activity = authenticationactivity;
  }

  public final void onCancel(DialogInterface dialoginterface) {
    activity.finish();
  }
}
