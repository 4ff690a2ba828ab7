package com.evernote.ui.landing;

/**
 * remove pending usernameCheckRunnable and re-call to check username now
 *
 */
final class RegistrationRemoveCallbackRunnable implements Runnable {

    /* package */ final RegistrationFragment fragment;

    /* package */ RegistrationRemoveCallbackRunnable(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Removes any pending delayed check first, so the username is not checked a second time.
        fragment.handler.removeCallbacks(fragment.usernameCheckRunnable);
        fragment.checkUsername();
    }
}
