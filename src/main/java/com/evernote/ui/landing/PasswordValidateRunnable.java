/*
 * Runs the delayed password validation: it checks the fragment's password with
 * RegistrationFragment.validatePassword and sets the password indicator. On success it hides the
 * popup; on failure it puts errorMessage into it.
 */
package com.evernote.ui.landing;

import android.view.View;

import com.evernote.R;

/**
 * Validates the entered password and shows or hides its error popup.
 *
 */
final class PasswordValidateRunnable implements Runnable {

    /* package */ final RegistrationFragment fragment;

    /* package */ PasswordValidateRunnable(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Clears any still-queued passwordCheckRunnable so the check does not run again right
        // after this one.
        fragment.handler.removeCallbacks(fragment.passwordCheckRunnable);

        String password = fragment.getPassword();
        if (RegistrationFragment.validatePassword(fragment, password)) {
            RegistrationFragment.setFieldIndicator(fragment, R.id.password, true);
            fragment.passwordPopup.setVisibility(View.GONE);
        } else {
            RegistrationFragment.setFieldIndicator(fragment, R.id.password, false);
            fragment.passwordPopup.setText(fragment.errorMessage);
            // The popup is shown only while the password input has focus; otherwise only its text
            // is set.
            if (fragment.passwordInput.hasFocus()) {
                fragment.passwordPopup.setVisibility(View.VISIBLE);
            }
        }
    }
}
