package com.evernote.ui;

/**
 * Runnable that shows a notebook dialog on the UI thread.
 */
final class ReloadNotebookTask implements Runnable {

    final NotebookFragment fragment;

    ReloadNotebookTask(NotebookFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void run() {
        // Must run on the UI thread because it shows dialog 35.
        fragment.showDialogSafely(35);
    }
}
