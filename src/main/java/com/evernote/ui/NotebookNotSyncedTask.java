/*
 * Posted by NotebookNameLoadTask when no notebook name was found: sets the fragment's errorString
 * to the not-synced message and shows dialog 7.
 */
package com.evernote.ui;

import com.evernote.R;

final class NotebookNotSyncedTask implements Runnable {
    final NotebookNameLoadTask loader;

    NotebookNotSyncedTask(NotebookNameLoadTask notebookNameLoadTask) {
        this.loader = notebookNameLoadTask;
    }

    @Override
    public final void run() {
        this.loader.fragment.errorString = this.loader.fragment.getString(R.string.notebook_not_synced_error);
        this.loader.fragment.showDialogSafely(7);
    }
}
