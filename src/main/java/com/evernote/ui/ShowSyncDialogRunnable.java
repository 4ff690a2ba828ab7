/*
 * Runnable that shows dialog 39 through the fragment's safe helper, without recording an analytics
 * page view.
 */
package com.evernote.ui;

final class ShowSyncDialogRunnable implements Runnable {
    final NotebookFragment fragment;

    ShowSyncDialogRunnable(NotebookFragment notebookFragment) {
        this.fragment = notebookFragment;
    }

    @Override
    public final void run() {
        this.fragment.showDialogSafely(39);
    }
}
