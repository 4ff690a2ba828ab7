/*
 * Runnable whose only work is calling reload(null) on the fragment, so the reload can be queued or
 * run later.
 */
package com.evernote.ui;

final class ReloadRunnable implements Runnable {

    final NewNoteFragment noteFragment;

    ReloadRunnable(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void run() {
        this.noteFragment.reload(null);
        return;
    }
}
