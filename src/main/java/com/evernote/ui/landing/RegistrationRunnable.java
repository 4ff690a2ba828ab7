package com.evernote.ui.landing;

/**
 * Saves the attempted username and notifies the host activity.
 *
 */
final class RegistrationRunnable implements Runnable {

    /* package */ final RegistrationFragment fragment;

    /* package */ RegistrationRunnable(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Saves before notifying, so the host reads the username that was just saved.
        fragment.saveAttemptedUsername();
        ((AuthHost) fragment.activity).showMessage(((AuthHost) fragment.activity).getUsername());
    }
}
