/*
 * Fires on the Timer thread 200 ms after the sad-cloud text appears; view work must happen on the
 * UI thread, so it posts SecondRevealUiRunnable through runOnUiThread once the fragment passes the
 * ready and not-destroyed check.
 */
package com.evernote.ui;

import java.util.TimerTask;

final class SecondRevealDelayTask extends TimerTask {
    final SecondRevealAnimationListener parent;

    SecondRevealDelayTask(SecondRevealAnimationListener secondRevealAnimationListener) {
        this.parent = secondRevealAnimationListener;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        if (this.parent.fragment.isFragmentReady() && !this.parent.fragment.destroyed) {
            this.parent.fragment.activity.runOnUiThread(new SecondRevealUiRunnable(this));
        } else if (this.parent.fragment.destroyed) {
            this.parent.fragment.tracker.trackEvent("Show", "NoteViewFragment", "web_view_rendered", 0);
        }
    }
}
