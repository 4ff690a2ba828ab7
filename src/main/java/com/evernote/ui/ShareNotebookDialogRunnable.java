/*
 * Records the same analytics page view as the share-and-finish runnable and shows dialog 39, but
 * leaves the fragment's pending share flag untouched.
 */
package com.evernote.ui;

final class ShareNotebookDialogRunnable implements Runnable {
    final NotebookFragment fragment;

    ShareNotebookDialogRunnable(NotebookFragment notebookFragment) {
        this.fragment = notebookFragment;
    }

    @Override
    public final void run() {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackPageView("NotebookFragment-FDShareNotebookDialog");
        fragment.showDialogSafely(39);
    }
}
