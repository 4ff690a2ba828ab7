/*
 * Recomputes whether sign-in is enabled after each edit of the field it is attached to. Each edit
 * also sets passwordEdited and hides any shown error.
 */
package com.evernote.ui.landing;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that enables sign-in only while the edited text has 1 to 255 characters
 * and the password field has 6 to 64 characters.
 *
 */
public final class LoginPasswordWatcher implements TextWatcher {

    /* package */ final LoginFragment fragment;

    public LoginPasswordWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        fragment.passwordEdited = true;
        fragment.hideError();

        int passwordLength = editable.length();
        // The edited text must have 1 to 255 characters; deleting everything, for example,
        // disables sign-in.
        if (passwordLength <= 0 || passwordLength > 255) {
            fragment.setSignInEnabled(false);
        } else {
            // The text read from passwordField must then have 6 to 64 characters. For example, an
            // edited length of 10 with a field length of 5 disables sign-in, while 10 and 6 enable
            // it.
            String userNameString = fragment.passwordField.getText().toString();
            int userNameLength = userNameString.length();
            if (userNameLength < 6 || userNameLength > 64) {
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
