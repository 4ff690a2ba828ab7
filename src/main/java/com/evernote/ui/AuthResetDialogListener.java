/*
 * On a click in dialog 2, removes it and replays a click on resetPasswordButton through the
 * activity's shared click listener.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class AuthResetDialogListener implements android.content.DialogInterface.OnClickListener {

  final AuthenticationActivity activity;

  AuthResetDialogListener(AuthenticationActivity authenticationactivity) {
    activity = authenticationactivity;
  }

  public final void onClick(DialogInterface dialoginterface, int i) {
    activity.removeDialog(2);
    // The reset follows whatever path clickListener has for that button's id.
    activity.clickListener.onClick(activity.resetPasswordButton);
  }
}
