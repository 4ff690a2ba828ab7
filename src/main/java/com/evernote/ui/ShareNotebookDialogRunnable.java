package com.evernote.ui;

/**
 * Records the page view before showing dialog 39.
 */
final class ShareNotebookDialogRunnable implements Runnable {
    final NotebookFragment fragment;

    ShareNotebookDialogRunnable(NotebookFragment notebookFragment) {
        this.fragment = notebookFragment;
    }

    @Override
    public final void run() {
        fragment.tracker.trackPageView("NotebookFragment-FDShareNotebookDialog");
        fragment.showDialogSafely(39);
    }
}
