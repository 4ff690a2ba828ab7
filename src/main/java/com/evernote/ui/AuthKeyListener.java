/*
 * Starts sign-in when the D-pad center or Enter key is pressed on the view this listener watches.
 */
package com.evernote.ui;

import android.view.KeyEvent;
import android.view.View;

final class AuthKeyListener implements android.view.View.OnKeyListener {

  final AuthenticationActivity activity;

  AuthKeyListener(AuthenticationActivity authenticationactivity) {
    activity = authenticationactivity;
  }

  public final boolean onKey(View view, int i, KeyEvent keyevent) {
    // Both key-down and key-up are consumed, but only key-down signs in, so one press triggers one
    // attempt. Other keys return false and pass through.
    if (i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER) {
      if (keyevent.getAction() == KeyEvent.ACTION_DOWN)
        activity.signIn();
      return true;
    } else {
      return false;
    }
  }
}
