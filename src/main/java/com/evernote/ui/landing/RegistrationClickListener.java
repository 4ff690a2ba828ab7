/*
 * Dispatches registration screen clicks by view id: the register button submits the form, and
 * try-again retries after a connection problem.
 */
package com.evernote.ui.landing;

import android.view.View;

import com.evernote.R;

/**
 * Handles clicks on the registration screen's buttons.
 *
 */
final class RegistrationClickListener implements View.OnClickListener {

    /* package */ final RegistrationFragment fragment;

    /* package */ RegistrationClickListener(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.landing_register_button:
                fragment.submit();
                break;
            case R.id.landing_try_again:
                // Shows the waiting text, then asks the host to continue; the activity must
                // implement AuthStateListener or the cast throws.
                fragment.registerButton.setText(R.string.waiting_for_connection);
                ((AuthStateListener) fragment.activity).onComplete();
                break;
        }
    }
}
