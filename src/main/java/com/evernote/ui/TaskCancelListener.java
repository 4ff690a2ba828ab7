package com.evernote.ui;

import android.content.DialogInterface;

import com.evernote.ui.helper.CompositeListAdapter;

/**
 * Cancel path of the notebook picker: restarts the picker's adapters if one was supplied, then
 * removes dialog 4 without committing the staged notebook choice, so the note keeps its previous
 * notebook.
 */
final class TaskCancelListener implements DialogInterface.OnCancelListener {

    final PickNotebookTask host;
    final CompositeListAdapter task;

    TaskCancelListener(PickNotebookTask dialogs, CompositeListAdapter picker) {
        super();
        this.host = dialogs;
        this.task = picker;
        return;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.task != null) {
            this.task.startAll();
        }
        this.host.fragment.removeDialog(4);
        return;
    }
}
