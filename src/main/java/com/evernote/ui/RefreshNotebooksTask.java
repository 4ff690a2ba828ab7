/*
 * Runnable whose only action is removing dialog 34 through the fragment's removeDialogSafely.
 */
package com.evernote.ui;

/**
 * Runnable that removes the stack dialog.
 */
final class RefreshNotebooksTask implements Runnable {

    final NotebookFragment fragment;

    RefreshNotebooksTask(NotebookFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void run() {
        fragment.removeDialogSafely(34);
    }
}
