/*
 * Background job that writes checkbox states for a note's resources through NoteResourceEditor,
 * using the note GUID, the optional linked notebook GUID and the active account of the fragment's
 * activity.
 */
package com.evernote.ui;

import android.text.TextUtils;

import com.evernote.client.AccountInfo;
import com.evernote.note.composer.NoteResourceEditor;

final class DraftEditRunnable
    implements Runnable
{
    final boolean[] resourceStates;
    final int[] resourceIndexes;
    final String noteGuid;
    final String linkedNotebookGuid;
    final NoteViewFragment fragment;

    DraftEditRunnable(NoteViewFragment paramNoteViewFragment, String noteGuid, String linkedNotebookGuid, int[] resourceIndexes, boolean[] resourceStates)
    {
        this.fragment = paramNoteViewFragment;
        this.noteGuid = noteGuid;
        this.linkedNotebookGuid = linkedNotebookGuid;
        this.resourceIndexes = resourceIndexes;
        this.resourceStates = resourceStates;
    }

    public final void run()
    {
        try
        {
            this.fragment.getActivity().getApplicationContext();
            String guid = this.noteGuid;
            String linkedGuid = this.linkedNotebookGuid;
            // The editor's flag is true only for a non-empty linked notebook GUID; both null and
            // an empty string give false.
            boolean bool = !TextUtils.isEmpty(this.linkedNotebookGuid);
            AccountInfo localAccountInfo = this.fragment.activity.activeAccount;
            new NoteResourceEditor(guid, linkedGuid, bool, localAccountInfo).updateCheckBoxes(this.fragment.getActivity().getApplicationContext(), this.resourceIndexes, this.resourceStates);
        }
        catch (Exception localException)
        {
            // Any exception, including one thrown when getActivity() returns null after the
            // fragment detaches, is logged here and does not leave the worker thread.
            NoteViewFragment.log.b("DraftEditHelper error=" + localException.toString(), localException);
        }
    }
}
