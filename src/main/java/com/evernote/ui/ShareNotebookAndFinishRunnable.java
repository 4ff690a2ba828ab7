/*
 * Records an analytics page view, then shows dialog 39 through the fragment's safe helper. After
 * requesting the dialog, it clears the fragment's pending share flag.
 */
package com.evernote.ui;

final class ShareNotebookAndFinishRunnable implements Runnable {
    final NotebookFragment fragment;

    ShareNotebookAndFinishRunnable(NotebookFragment notebookFragment) {
        this.fragment = notebookFragment;
    }

    @Override
    public final void run() {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("NotebookFragment-FDShareNotebookDialog");
        fragment.showDialogSafely(39);
        NotebookFragment.clearShareNotebookPending(this.fragment);
    }
}
