/*
 * Runs the delayed email validation posted by the registration handler. It checks the current
 * email with RegistrationFragment.validateEmail and marks the email indicator as passed or failed.
 * On success it hides the popup; on failure it puts the fragment's errorMessage into it.
 */
package com.evernote.ui.landing;

import android.view.View;

import com.evernote.R;

/**
 * Validates the entered email and shows or hides its error popup.
 *
 */
final class EmailValidateRunnable implements Runnable {

    /* package */ final RegistrationFragment fragment;

    /* package */ EmailValidateRunnable(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Remove pending validate & checks
        fragment.handler.removeCallbacks(fragment.emailCheckRunnable);

        String email = fragment.getEmail();

        if (RegistrationFragment.validateEmail(fragment, email)) {
            RegistrationFragment.log.a((Object) ("validateEmail()::" + email + "::passed"));
            RegistrationFragment.setFieldIndicator(fragment, R.id.email, true);
            fragment.emailPopup.setVisibility(View.GONE);
        } else {
            RegistrationFragment.log.a((Object) ("validateEmail()::" + email + "::failed"));
            RegistrationFragment.setFieldIndicator(fragment, R.id.email, false);
            fragment.emailPopup.setText(fragment.errorMessage);
            // The popup is made visible only while the email input has focus; otherwise only its
            // text is set, and RegistrationFocusListener can show it when the field regains focus.
            if (fragment.emailInput.hasFocus()) {
                fragment.emailPopup.setVisibility(View.VISIBLE);
            }
        }
    }
}
