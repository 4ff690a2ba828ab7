/*
 * Recomputes whether sign-in is enabled after each edit of the field it is attached to, hiding any
 * error first. Unlike LoginPasswordWatcher, it does not set passwordEdited.
 */
package com.evernote.ui.landing;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that enables sign-in only while the edited text has 6 to 64 characters
 * and the username field has 1 to 255 characters.
 *
 */
public final class LoginUsernameWatcher implements TextWatcher {

    /* package */ final LoginFragment fragment;

    public LoginUsernameWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        fragment.hideError();

        int length = editable.length();
        // The edited text must have 6 to 64 characters before the username field is checked at
        // all.
        if (length < 6 || length > 64) {
            fragment.setSignInEnabled(false);
        } else {
            // The text read from usernameField must have 1 to 255 characters; for example, an
            // edited length of 8 with a 300-character username disables sign-in.
            String userNameString = fragment.usernameField.getText().toString();
            int userNameLength = userNameString.length();
            if (userNameLength <= 0 || userNameLength > 255) {
                fragment.setSignInEnabled(false);
            } else {
                fragment.setSignInEnabled(true);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Does nothing
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Does nothing
    }
}
