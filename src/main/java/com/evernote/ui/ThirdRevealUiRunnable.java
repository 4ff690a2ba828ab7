/*
 * Final timed step of the happy-cloud stage, on the UI thread: calls showHappyCloudText if the
 * fragment is still ready and not destroyed, and tracks web_view_rendered if it was destroyed.
 */
package com.evernote.ui;

final class ThirdRevealUiRunnable implements Runnable {
    final ThirdRevealDelayTask parent;

    ThirdRevealUiRunnable(ThirdRevealDelayTask thirdRevealDelayTask) {
        this.parent = thirdRevealDelayTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.parent.parent.fragment.isFragmentReady() && !this.parent.parent.fragment.destroyed) {
            this.parent.parent.fragment.showHappyCloudText();
        } else if (this.parent.parent.fragment.destroyed) {
            this.parent.parent.fragment.tracker.trackEvent("Show", "NoteViewFragment", "web_view_rendered", 0);
        }
    }
}
