/*
 * Shows dialog 130 and records the FDShareNoteDialog page view, unless the fragment's exited flag
 * is set by the time this runs.
 */
package com.evernote.ui;

final class ShareDialogRunnable implements Runnable {
    final NoteViewFragment fragment;

    ShareDialogRunnable(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (!this.fragment.exited) {
            this.fragment.tracker.trackPageView("NoteViewFragment-FDShareNoteDialog");
            this.fragment.showDialogSafely(130);
        }
    }
}
