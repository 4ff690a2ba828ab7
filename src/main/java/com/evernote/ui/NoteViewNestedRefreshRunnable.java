package com.evernote.ui;

/*Runnable that triggers a refresh through the container's owner. */
final class NoteViewNestedRefreshRunnable implements Runnable {

    final NoteViewContainer container;

    NoteViewNestedRefreshRunnable(NoteViewContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        // The refresh goes through the container's owner, so the container must have an owner set
        // by the time this runs.
        container.owner.refresh();
    }
}
