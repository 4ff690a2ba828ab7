/*
 * Removes dialog 34 through the fragment's removeDialogSafely when run; it holds no other state.
 */
package com.evernote.ui;

/**
 * Runnable that removes the stack dialog.
 */
final class RefreshNotebookListTask implements Runnable {

    final NotebookFragment fragment;

    RefreshNotebookListTask(NotebookFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void run() {
        fragment.removeDialogSafely(34);
    }
}
