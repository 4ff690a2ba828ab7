/*
 * Row-tap handler of the notebook picker that stages, but does not commit, a selection on the
 * fragment. Rows served by the notebook list adapter are marked linked and checked for write
 * restrictions first; a read-only one shows a toast and stages nothing. Any other row clears the
 * linked flag and the metadata. The confirm listener later copies the staged values into the
 * fragment's committed notebook fields.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.client.NotebookRestrictions;
import com.evernote.ui.helper.CompositeListAdapter;
import com.evernote.ui.helper.NotebookListAdapter;

final class ChoiceSelectListener implements DialogInterface.OnClickListener {

    final PickNotebookTask host;
    final CompositeListAdapter chooser;

    ChoiceSelectListener(PickNotebookTask dialogs, CompositeListAdapter picker) {
        super();
        this.host = dialogs;
        this.chooser = picker;
        return;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String guid = this.chooser.getGuidAt(which);
        com.evernote.edam.type.NotebookRestrictions notebook;
        if (this.chooser.getPosition(which).child instanceof NotebookListAdapter) {
            notebook = NotebookListAdapter.getNotebookPermissions(this.host.fragment.appContext, guid);
            if (!NotebookRestrictions.isUsable(notebook)) {
                Toast.makeText(this.host.fragment.appContext, R.string.read_only, Toast.LENGTH_SHORT).show();
                // Returning here leaves pendingNotebookGuid, the metadata and the linked flag as
                // the previous tap set them, so confirming still commits that earlier choice.
                return;
            }
            this.host.fragment.notebookLinked = true;
        } else {
            this.host.fragment.notebookLinked = false;
            notebook = null;
        }
        this.host.fragment.pendingNotebookGuid = guid;
        this.host.fragment.linkedNotebookMetadata = notebook;
        return;
    }
}
