package com.evernote.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.client.NotebookPermissions;
import com.evernote.ui.helper.LinkedNotebookSource;
import com.evernote.ui.helper.NotebookPicker;
import com.evernote.ui.helper.NotebookPickerEntry;
import com.evernote.ui.helper.NotebookSource;

/**
 * Row tap in the notebook chooser: records the tapped notebook as pending. Nothing changes until
 * ChoiceConfirmListener runs.
 */
final class ChoiceSelectListener implements DialogInterface.OnClickListener {

    final NewNoteFragmentDialogs host;
    final NotebookPicker chooser;

    ChoiceSelectListener(NewNoteFragmentDialogs dialogs, NotebookPicker picker) {
        super();
        this.host = dialogs;
        this.chooser = picker;
        return;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String guid = this.chooser.getGuidAt(which);
        NotebookPickerEntry entry = this.chooser.getEntryAt(which);
        NotebookSource source = entry.source;
        com.evernote.edam.type.NotebookRestrictions notebook;
        // Only linked notebooks carry metadata; for any other source the pending metadata is set
        // to null.
        if ((source instanceof LinkedNotebookSource)) {
            notebook = ((LinkedNotebookSource) source).getNotebook(entry.index).linkedNotebook;
            // A notebook that is not usable shows a short toast, and the early return keeps the
            // previous pending selection.
            if (!NotebookPermissions.isUsable(notebook)) {
                Toast.makeText(this.host.fragment.appContext, R.string.read_only, 0).show();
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
