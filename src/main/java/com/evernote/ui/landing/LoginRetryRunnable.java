/*
 * Retries sign-in by toggling the fragment's service first and then calling signIn, in that order.
 */
package com.evernote.ui.landing;

final class LoginRetryRunnable implements Runnable {

    /*package */ final LoginFragment fragment;

    /* package */ LoginRetryRunnable(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.toggleService();
        fragment.signIn();
    }
}
