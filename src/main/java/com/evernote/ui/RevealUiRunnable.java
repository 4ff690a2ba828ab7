/*
 * On the UI thread, fades the sad cloud in; if the fragment is not ready or is destroyed it tracks
 * web_view_rendered-1 in either case, not only when destroyed.
 */
package com.evernote.ui;

final class RevealUiRunnable implements Runnable {
    final RevealDelayTask parent;

    RevealUiRunnable(RevealDelayTask revealDelayTask) {
        this.parent = revealDelayTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.parent.parent.fragment.isFragmentReady() && !this.parent.parent.fragment.destroyed) {
            this.parent.parent.fragment.fadeInSadCloud();
        } else {
            this.parent.parent.fragment.tracker.trackEvent("Show", "NoteViewFragment", "web_view_rendered-1", 0);
        }
    }
}
