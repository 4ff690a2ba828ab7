/*
 * Wraps activity.leaveLoginFlow() in a Runnable so the call can be scheduled.
 */
package com.evernote.ui.landing;

final class LandingRefreshRunnable implements Runnable {

    final LandingActivity activity;

    LandingRefreshRunnable(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.leaveLoginFlow();
    }
}
