/*
 * Collapses the note toolbar when run. NoteButtonClickListener posts it when the header toggle is
 * pressed while the toolbar is expanded.
 */
package com.evernote.ui;

final class CollapseRunnable implements Runnable {

    final NoteButtonClickListener owner;

    CollapseRunnable(NoteButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.collapseToolbar();
    }
}
