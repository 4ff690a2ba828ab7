/*
 * Last step of the fade chain, run on the UI thread: reaches the fragment through three parent
 * links and calls fadeOutLoadingMessage, or tracks web_view_rendered if the fragment was destroyed
 * meanwhile.
 */
package com.evernote.ui;

final class FadeInUiRunnable implements Runnable {
    final FadeInDelayTask parent;

    FadeInUiRunnable(FadeInDelayTask fadeInDelayTask) {
        this.parent = fadeInDelayTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.parent.parent.parent.owner.fragment.isFragmentReady() && !this.parent.parent.parent.owner.fragment.destroyed) {
            this.parent.parent.parent.owner.fragment.fadeOutLoadingMessage();
        } else if (this.parent.parent.parent.owner.fragment.destroyed) {
            this.parent.parent.parent.owner.fragment.tracker.trackEvent("Show", "NoteViewFragment", "web_view_rendered", 0);
        }
    }
}
