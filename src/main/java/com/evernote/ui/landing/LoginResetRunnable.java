/*
 * Wraps the login fragment's navigateBack in a Runnable so it can be handed on and run later.
 */
package com.evernote.ui.landing;

final class LoginResetRunnable implements Runnable {

    /* package */ final LoginFragment fragment;

    /* package */ LoginResetRunnable(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.navigateBack();
    }
}
