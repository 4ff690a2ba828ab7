/*
 * Debounces the email check on the registration form. Each edit clears errors, cancels any running
 * email check and the queued emailCheckRunnable, and resets the email indicator. It then posts the
 * runnable again 2000 ms later, so the check runs only once typing pauses.
 */
package com.evernote.ui.landing;

import android.text.Editable;
import android.text.TextWatcher;

import com.evernote.R;

/**
 * Schedules a delayed email check while the email is typed.
 *
 */
final class EmailTextWatcher implements TextWatcher {

    /* package */ final RegistrationFragment fragment;

    /* package */ EmailTextWatcher(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Reset errors
        RegistrationFragment.hideErrors(fragment);

        RegistrationFragment.log.a((Object) ("mEmailTextWatcher()::afterTextChanged=" + s.toString()));
        // Stop previous email checks
        RegistrationFragment.cancelEmailCheck(fragment);

        RegistrationFragment.resetFieldIndicator(fragment, R.id.email);
        // Removing before posting keeps at most one check queued; for example, edits at 0 ms and
        // 500 ms leave a single run at 2500 ms.
        fragment.handler.removeCallbacks(fragment.emailCheckRunnable);
        // An empty field schedules nothing and leaves the indicator in its reset state.
        if (s.length() > 0) {
            fragment.handler.postDelayed(fragment.emailCheckRunnable,
                    2000L);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
