/*
 * UI-thread cleanup after the name check throws. If the fragment is ready, it removes dialog 36
 * when creating or dialog 33 otherwise, then hides the action bar if the fragment is still
 * reachable.
 */
package com.evernote.ui;

/**
 * Runnable that handles failed asynchronous name existence check.
 */
final class ShowSubmitFailureTask implements Runnable {

    final CreateNotebookTask task;

    ShowSubmitFailureTask(CreateNotebookTask parent) {
        this.task = parent;
    }

    @Override
    public final void run() {
        if (task.owner.fragment.isFragmentReady()) {
            if (task.owner.isCreatingNew) {
                task.owner.fragment.removeDialogSafely(36);
            } else {
                task.owner.fragment.removeDialogSafely(33);
            }

            NotebookFragment nblRef = task.fragmentRef.get();
            if (nblRef != null) {
                nblRef.setActionBarVisible(false);
            }
        }
    }
}
