package com.evernote.ui;

/* Runnable that shows the loaded items through the container's selector fragment. */
final class NoteViewNestedRefreshRunnable implements Runnable {

    final NoteViewContainer container;

    NoteViewNestedRefreshRunnable(NoteViewContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        // Back on the handler's thread, the selector shows the items the container loaded.
        container.fragment.setupAdapter();
    }
}
