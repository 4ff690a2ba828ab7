/*
 * Enables the sign-in button only while the watched text is 6 to 64 characters long and the
 * username field holds 1 to 255 characters.
 */
package com.evernote.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class AuthTextWatcher implements TextWatcher {

  final AuthenticationActivity activity;

  public AuthTextWatcher(AuthenticationActivity authenticationactivity) {
    activity = authenticationactivity;
  }

  public final void afterTextChanged(Editable editable) {
    int i = editable.length();
    // For example, 5 characters disables sign-in whatever the username is. Eight characters with
    // username "bob" (length 3) enables it.
    if (i < 6 || i > 64) {
      activity.setSignInEnabled(false);
    } else {
      i = activity.usernameView.getText().toString().length();
      if (i <= 0 || i > 255)
        activity.setSignInEnabled(false);
      else
        activity.setSignInEnabled(true);
    }
  }

  public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) { }

  public final void onTextChanged(CharSequence charsequence, int i, int j, int k) { }
}
