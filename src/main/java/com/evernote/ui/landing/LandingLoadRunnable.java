/*
 * Wraps activity.onComplete() in a Runnable so the call can be scheduled.
 */
package com.evernote.ui.landing;

final class LandingLoadRunnable implements Runnable {

    final LandingActivity activity;

    LandingLoadRunnable(final LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.onComplete();
    }
}
