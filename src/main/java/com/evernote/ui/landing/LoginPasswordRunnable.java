package com.evernote.ui.landing;

/**
 * Opens the auth page for the entered username.
 *
 */
final class LoginPasswordRunnable implements Runnable {

    /* package */ final LoginFragment fragment;

    /* package */ LoginPasswordRunnable(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Reads the username field at run time, so the text used is whatever is current when this
        // runs.
        String userName = fragment.usernameField.getText().toString();
        fragment.openAuthPage(userName);
    }
}
