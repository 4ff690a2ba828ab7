package com.evernote.ui;

/**
 * Runnable that shows a notebook dialog on the UI thread.
 */
final class RefreshRemoteNotebookTask implements Runnable {

    final NotebookFragment fragment;

    RefreshRemoteNotebookTask(NotebookFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void run() {
        // Shows dialog 40; post it to the UI thread.
        fragment.showDialogSafely(40);
    }
}
