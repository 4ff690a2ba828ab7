/*
 * Click handler for a notebook picker dialog. It reads the index stored in
 * NoteListFragment.sLastNotebookChoice, which SelectItemClickListener sets. When that index is
 * valid and differs from position, it looks up the chosen notebook in the adapter. It then starts
 * a note move from the source notebook (guid, notebookName, local) to that notebook, passing along
 * the progress dialog, title and fromNoteEditor.
 */
package com.evernote.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.evernote.ui.helper.NotebookChoice;
import com.evernote.ui.helper.NotebookItemAdapter;

final class NotebookPickClickListener implements DialogInterface.OnClickListener {

    final int position;
    final NotebookItemAdapter adapter;
    final EvernoteFragment fragment;
    final String guid;
    final String notebookName;
    final boolean local;
    final ProgressDialog progress;
    final String title;
    final boolean fromNoteEditor;

    NotebookPickClickListener(int pos, NotebookItemAdapter adptr, EvernoteFragment frgmnt, String gd, String name, boolean loc, ProgressDialog d, String ttl, boolean edtr) {
        position = pos;
        adapter = adptr;
        fragment = frgmnt;
        guid = gd;
        notebookName = name;
        local = loc;
        progress = d;
        title = ttl;
        fromNoteEditor = true;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // A negative stored choice means no item was picked, so nothing happens. Example: with
        // position 2, a last choice of 2 moves nothing, while a last choice of 4 moves the note to
        // item 4's notebook.
        if (NoteListFragment.sLastNotebookChoice >= 0 && position != NoteListFragment.sLastNotebookChoice) {
            // The notebook's guid, name and linked flag all come from the adapter item at the
            // stored index, not from the dialog's which argument.
            NotebookChoice newNotebook = adapter.getItem(NoteListFragment.sLastNotebookChoice);
            String newGuid = newNotebook.guid;
            String newNotebookName = newNotebook.name;
            NoteListFragment.startNoteMoveTask(fragment, guid, notebookName, local, newGuid, newNotebook.linked, progress, title, newNotebookName, fromNoteEditor);
        }
    }
}
