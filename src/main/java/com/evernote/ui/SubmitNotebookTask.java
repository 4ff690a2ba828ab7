/*
 * UI-thread step that saves the notebook using the background task's results, then removes the
 * name dialog and hides the action bar; none of this runs unless the fragment is ready.
 */
package com.evernote.ui;

/**
 * Runnable that calls saveNotebook on the UI thread and manages dialogs.
 */
final class SubmitNotebookTask implements Runnable {

    final CreateNotebookTask task;
    final boolean succeeded;

    SubmitNotebookTask(CreateNotebookTask parent, boolean nameExist) {
        this.task = parent;
        // succeeded holds the name-exists flag from CreateNotebookTask and is passed straight to
        // accessSaveNotebook.
        this.succeeded = nameExist;
    }

    @Override
    public final void run() {
        if (task.owner.fragment.isFragmentReady()) {
            try {
                NotebookFragment.accessSaveNotebook(task.owner.fragment, task.owner.currentNotebook, task.name,
                        succeeded, task.isBusinessNotebook, task.isSyncNotebook);
            } catch (Exception ex) {
                NotebookFragment.LOG7.error("submitNotebook::failed", ex);
            } finally {
                // Placed in finally so the dialog is removed even when saving throws.
                if (task.owner.isCreatingNew) {
                    task.owner.fragment.removeDialogSafely(36);
                } else {
                    task.owner.fragment.removeDialogSafely(33);
                }
            }

            NotebookFragment nblRef = task.fragmentRef.get();
            if (nblRef != null) {
                nblRef.setActionBarVisible(false);
            }
        }
    }
}
