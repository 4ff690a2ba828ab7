/*
 * When run, toggles the fragment's service region first, so the resubmitted password reset goes to
 * the new region.
 */
package com.evernote.ui.landing;

final class ResetPasswordRefreshTask implements Runnable {

    final ResetPasswordFragment fragment;

    ResetPasswordRefreshTask(final ResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.toggleServiceRegion();
        fragment.submitReset();
    }
}
