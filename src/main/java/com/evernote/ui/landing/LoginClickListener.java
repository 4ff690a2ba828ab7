/*
 * Dispatches login screen clicks by view id: sign in, toggle service, retry after a connection
 * problem, and reset password. The retry and reset branches cast the fragment's activity to
 * AuthStateListener or AuthHost, so the host activity must implement both.
 */
package com.evernote.ui.landing;

import android.view.View;

import com.evernote.R;
import com.evernote.client.AccountManager2;

/**
 * Handles clicks on the login screen's buttons.
 *
 */
final class LoginClickListener implements View.OnClickListener {

    /* package */ final LoginFragment fragment;

    /* package */ LoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        LoginFragment.LOG.a((Object) "onClick");
        switch (v.getId()) {
            case R.id.landing_sign_in_button:
                fragment.signIn();
                break;
            case R.id.landing_service_text:
                fragment.toggleService();
                break;
            case R.id.landing_try_again:
                // Shows the waiting-for-connection text before asking the host to continue through
                // onComplete.
                fragment.signInButton.setText(R.string.waiting_for_connection);
                ((AuthStateListener) fragment.activity).onComplete();
                break;
            case R.id.landing_reset_password:
                // If the dialog is created and an account is active, a pending reauth opens the
                // auth page for the typed username and anything else navigates back. Otherwise the
                // host is asked to show the reset screen.
                if (fragment.isDialogCreated() && AccountManager2.getInstance().hasActiveAccount()) {
                    if (LandingAuthHelper.hasPendingReauth()) {
                        String userName = fragment.usernameField.getText().toString();
                        fragment.openAuthPage(userName);
                    } else {
                        fragment.navigateBack();
                    }
                } else {
                    ((AuthHost) fragment.activity).showMessage("RESET_FRAGMENT_TAG");
                }
                break;
        }
    }
}
