/*
 * UI-thread step that starts the happy-cloud stage by calling showHappyCloud, after rechecking
 * that the fragment is still ready and not destroyed, since either can change during the 200 ms
 * wait.
 */
package com.evernote.ui;

final class SecondRevealUiRunnable implements Runnable {
    final SecondRevealDelayTask parent;

    SecondRevealUiRunnable(SecondRevealDelayTask secondRevealDelayTask) {
        this.parent = secondRevealDelayTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.parent.parent.fragment.isFragmentReady() && !this.parent.parent.fragment.destroyed) {
            this.parent.parent.fragment.showHappyCloud();
        } else if (this.parent.parent.fragment.destroyed) {
            this.parent.parent.fragment.tracker.trackEvent("Show", "NoteViewFragment", "web_view_rendered", 0);
        }
    }
}
