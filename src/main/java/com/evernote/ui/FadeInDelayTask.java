/*
 * Fires on the Timer's own background thread 1500 ms after the fade-in ends; since views must be
 * changed on the UI thread, it hands the fade-out to FadeInUiRunnable through runOnUiThread after
 * rechecking the fragment.
 */
package com.evernote.ui;

import java.util.TimerTask;

final class FadeInDelayTask extends TimerTask {
    final FadeInAnimationListener parent;

    FadeInDelayTask(FadeInAnimationListener fadeInAnimationListener) {
        this.parent = fadeInAnimationListener;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        if (this.parent.parent.owner.fragment.isFragmentReady() && !this.parent.parent.owner.fragment.destroyed) {
            this.parent.parent.owner.fragment.activity.runOnUiThread(new FadeInUiRunnable(this));
        } else if (this.parent.parent.owner.fragment.destroyed) {
            this.parent.parent.owner.fragment.tracker.trackEvent("Show", "NoteViewFragment", "web_view_rendered", 0);
        }
    }
}
