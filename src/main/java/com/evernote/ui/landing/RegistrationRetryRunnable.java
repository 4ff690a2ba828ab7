package com.evernote.ui.landing;

/**
 * Saves the attempted username and notifies the host activity.
 *
 */
final class RegistrationRetryRunnable implements Runnable {

    /* package */ final RegistrationFragment fragment;

    /* package */ RegistrationRetryRunnable(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Saves the username first, so the host's getUsername() returns it when showMessage runs.
        fragment.saveAttemptedUsername();
        ((AuthHost) fragment.activity).showMessage(((AuthHost) fragment.activity).getUsername());
    }
}
