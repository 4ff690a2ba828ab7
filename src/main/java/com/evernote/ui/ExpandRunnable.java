package com.evernote.ui;

/**
 * Expands the note toolbar when run. NoteButtonClickListener posts it when the header toggle is
 * pressed while the toolbar is collapsed.
 */
final class ExpandRunnable implements Runnable {

    final NoteButtonClickListener owner;

    ExpandRunnable(NoteButtonClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.expandToolbar();
    }
}
