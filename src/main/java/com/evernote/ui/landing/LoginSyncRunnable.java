package com.evernote.ui.landing;

/**
 * Starts the update of the current app.
 *
 */
final class LoginSyncRunnable implements Runnable {

    /* package */ final LoginFragment fragment;

    /* package */ LoginSyncRunnable(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Needs fragment.activity to be set at the time this runs.
        com.evernote.util.MarketUtils.updateCurrentApp(fragment.activity);
    }
}
