/*
 * Runnable whose only work is calling refresh() on the fragment, so that call can be queued or run
 * later.
 */
package com.evernote.ui;

final class RefreshRunnable implements Runnable {

    final NewNoteFragment noteFragment;

    RefreshRunnable(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void run() {
        this.noteFragment.refresh();
        return;
    }
}
