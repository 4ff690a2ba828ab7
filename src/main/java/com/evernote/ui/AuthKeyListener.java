package com.evernote.ui;

import android.view.KeyEvent;
import android.view.View;

final class AuthKeyListener implements android.view.View.OnKeyListener {

  final AuthenticationActivity activity;

  AuthKeyListener(AuthenticationActivity authenticationactivity) {
    activity = authenticationactivity;
  }

  public final boolean onKey(View view, int i, KeyEvent keyevent) {
    if (i == 23 || i == 66) {
      if (keyevent.getAction() == 0)
        activity.signIn2();
      return true;
    } else {
      return false;
    }
  }
}
