/*
 * Runs on the Timer's background thread 100 ms after the sad-cloud image appears and hands the
 * next step to RevealUiRunnable through runOnUiThread, after checking the fragment is still ready
 * and not destroyed.
 */
package com.evernote.ui;

import java.util.TimerTask;

final class RevealDelayTask extends TimerTask {
    final RevealAnimationListener parent;

    RevealDelayTask(RevealAnimationListener revealAnimationListener) {
        this.parent = revealAnimationListener;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        if (this.parent.fragment.isFragmentReady() && !this.parent.fragment.destroyed) {
            this.parent.fragment.activity.runOnUiThread(new RevealUiRunnable(this));
        } else if (this.parent.fragment.destroyed) {
            this.parent.fragment.tracker.trackEvent("Show", "NoteViewFragment", "web_view_rendered", 0);
        }
    }
}
