/*
 * Starts sign-in when the keyboard's Done action fires.
 */
package com.evernote.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class AuthEditorActionListener implements android.widget.TextView.OnEditorActionListener {

  final AuthenticationActivity activity;

  private AuthEditorActionListener(AuthenticationActivity authenticationactivity) {
    activity = authenticationactivity;
  }

  /**
   * The byte argument is ignored; this constructor only delegates to the private one.
   */
  AuthEditorActionListener(AuthenticationActivity authenticationactivity, byte byte0) {
    this(authenticationactivity);
  }

  public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
    if (i == EditorInfo.IME_ACTION_DONE)
      activity.signIn();
    // Returns false even after signing in, so the action is never reported as consumed.
    return false;
  }
}
