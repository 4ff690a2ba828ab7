package com.evernote.ui.landing;

import android.text.Editable;
import android.text.TextWatcher;

import com.evernote.R;

/**
 * Schedules a delayed password check while the password is typed.
 *
 */
final class PasswordTextWatcher implements TextWatcher {

    /* package */ final RegistrationFragment fragment;

    /* package */ PasswordTextWatcher(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable password) {
        RegistrationFragment.hideErrors(fragment);

        // Remove the password check runnable when the field is changed. If the field has stuff in it,
        // rerun the current check after a short while
        RegistrationFragment.resetFieldIndicator(fragment, R.id.password);
        // Each edit restarts the 1200 ms delay, so validation waits for typing to pause.
        fragment.handler.removeCallbacks(fragment.passwordCheckRunnable);
        if (password.length() > 0) {
            fragment.handler.postDelayed(fragment.passwordCheckRunnable,
                    1200L);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
