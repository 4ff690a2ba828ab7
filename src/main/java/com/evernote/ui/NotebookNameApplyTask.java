/*
 * Second step of NotebookNameLoadTask: once the fragment is ready, it copies the loaded name,
 * share status, business flag and owner name into the fragment, scrolls to the top, and refreshes
 * the header title and notebook label. The flag named linkedFlag holds the result of the
 * business-notebook check, and linkedName is the owner name, which is null for notebooks that are
 * not linked. If the fragment is not ready, nothing is applied.
 */
package com.evernote.ui;

import com.evernote.ui.helper.NotebookShareStatus;

final class NotebookNameApplyTask implements Runnable {
    final NotebookShareStatus accessLevel;
    final boolean linkedFlag;
    final NotebookNameLoadTask loader;
    final String linkedName;
    final String notebookName;

    NotebookNameApplyTask(NotebookNameLoadTask notebookNameLoadTask, String notebookName, NotebookShareStatus notebookShareStatus, boolean linkedFlag, String linkedName) {
        this.loader = notebookNameLoadTask;
        this.notebookName = notebookName;
        this.accessLevel = notebookShareStatus;
        this.linkedFlag = linkedFlag;
        this.linkedName = linkedName;
    }

    @Override
    public final void run() {
        if (this.loader.fragment.isFragmentReady()) {
            this.loader.fragment.notebookName = this.notebookName;
            this.loader.fragment.notebookScope = this.accessLevel;
            this.loader.fragment.isBusinessNotebook = this.linkedFlag;
            this.loader.fragment.businessNotebookName = this.linkedName;
            this.loader.fragment.scrollView.scrollTo(0, 0);
            this.loader.fragment.updateHeaderTitle();
            this.loader.fragment.updateNotebookLabel();
        }
    }
}
