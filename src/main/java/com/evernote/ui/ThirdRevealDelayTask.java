/*
 * Timer-thread task run 500 ms after the happy-cloud views appear; it rechecks the fragment and
 * posts ThirdRevealUiRunnable to the UI thread, or tracks web_view_rendered if the fragment was
 * destroyed.
 */
package com.evernote.ui;

import java.util.TimerTask;

final class ThirdRevealDelayTask extends TimerTask {
    final ThirdRevealAnimationListener parent;

    ThirdRevealDelayTask(ThirdRevealAnimationListener thirdRevealAnimationListener) {
        this.parent = thirdRevealAnimationListener;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        if (this.parent.fragment.isFragmentReady() && !this.parent.fragment.destroyed) {
            this.parent.fragment.activity.runOnUiThread(new ThirdRevealUiRunnable(this));
        } else if (this.parent.fragment.destroyed) {
            this.parent.fragment.tracker.trackEvent("Show", "NoteViewFragment", "web_view_rendered", 0);
        }
    }
}
