/*
 * Validates the registration username on every edit and debounces the slower check. Each change
 * hides errors, cancels any running username check and the queued usernameCheckRunnable, and
 * resets the indicator. It then runs a local validateUsername and posts usernameCheckRunnable
 * again 1200 ms later.
 */
package com.evernote.ui.landing;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.evernote.R;

import java.util.Locale;

/**
 * Validates the username while it is typed and schedules a delayed username check.
 *
 */
final class UsernameTextWatcher implements TextWatcher {

    /* package */ final RegistrationFragment fragment;

    /* package */ UsernameTextWatcher(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Reset errors
        RegistrationFragment.hideErrors(fragment);

        // Stop previous username checks
        RegistrationFragment.cancelUsernameCheck(fragment);

        RegistrationFragment.resetFieldIndicator(fragment, R.id.username);
        fragment.handler.removeCallbacks(fragment.usernameCheckRunnable);
        if (s.length() > 0) {
            // Validation sees the trimmed text lowercased with the US locale, so " Bob " is
            // checked as "bob".
            String username = s.toString().trim().toLowerCase(Locale.US);
            // A local failure marks the field failed and puts errorMessage into the popup, which
            // is shown only while the input has focus.
            if (!RegistrationFragment.validateUsername(fragment, username, false)) {
                RegistrationFragment.setFieldIndicator(fragment, R.id.username, false);
                fragment.usernamePopup.setText(fragment.errorMessage);
                if (fragment.usernameInput.hasFocus()) {
                    fragment.usernamePopup.setVisibility(View.VISIBLE);
                }
            }
            // The delayed check is posted even after a local failure; an empty field posts
            // nothing.
            fragment.handler.postDelayed(fragment.usernameCheckRunnable,
                    1200L);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
