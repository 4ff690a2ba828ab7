/*
 * Confirm button of the notebook picker: commits the selection that the row handler staged on the
 * fragment, restarts the picker's adapters if one exists, reloads the chosen notebook, removes
 * dialog 4 and marks the note changed.
 */
package com.evernote.ui;

import android.content.DialogInterface;

import com.evernote.ui.helper.CompositeListAdapter;

final class ChoiceConfirmListener implements DialogInterface.OnClickListener {

    final PickNotebookTask host;
    final CompositeListAdapter task;

    ChoiceConfirmListener(PickNotebookTask dialogs, CompositeListAdapter picker) {
        super();
        this.host = dialogs;
        this.task = picker;
        return;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The GUID and restrictions are copied together, so the committed notebook and its
        // metadata come from the same staged row.
        this.host.fragment.notebookGuid = this.host.fragment.pendingNotebookGuid;
        this.host.fragment.notebookMetadata = this.host.fragment.linkedNotebookMetadata;
        if (this.task != null) {
            this.task.startAll();
        }
        this.host.fragment.refreshNotebookAsync(this.host.fragment.appContext, this.host.fragment.notebookGuid, this.host.fragment.notebookLinked);
        this.host.fragment.removeDialogSafely(4);
        this.host.fragment.onNoteChanged();
        return;
    }
}
