package com.evernote.ui;

/**
 * Like showing dialog 39 with tracking, then tells the fragment sharing is done.
 */
final class ShareNotebookAndFinishRunnable implements Runnable {
    final NotebookFragment fragment;

    ShareNotebookAndFinishRunnable(NotebookFragment notebookFragment) {
        this.fragment = notebookFragment;
    }

    @Override
    public final void run() {
        fragment.tracker.trackPageView("NotebookFragment-FDShareNotebookDialog");
        fragment.showDialogSafely(39);
        NotebookFragment.onShareDone(this.fragment);
    }
}
