package com.evernote.ui;

/**
 * Runnable that removes the notebook name dialog.
 */
final class ShowNameExistsErrorTask implements Runnable {

    final CreateNotebookTask task;

    ShowNameExistsErrorTask(CreateNotebookTask parent) {
        this.task = parent;
    }

    @Override
    public final void run() {
        // Removes dialog 36 only; it shows no error of its own.
        task.owner.fragment.removeDialogSafely(36);
    }
}
