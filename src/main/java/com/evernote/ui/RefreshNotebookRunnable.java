/*
 * Runnable that scrolls the fragment's list view to its last row by selecting the index equal to
 * the count minus one.
 */
package com.evernote.ui;

final class RefreshNotebookRunnable implements Runnable {
    final NotebookFragment fragment;

    RefreshNotebookRunnable(NotebookFragment notebookFragment) {
        this.fragment = notebookFragment;
    }

    @Override
    public final void run() {
        this.fragment.listView.setSelection(this.fragment.listView.getCount() - 1);
    }
}
