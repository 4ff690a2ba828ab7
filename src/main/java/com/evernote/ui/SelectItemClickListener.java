/*
 * Records the tapped item index in NoteListFragment.sLastNotebookChoice, which
 * NotebookPickClickListener reads on its own click.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class SelectItemClickListener implements DialogInterface.OnClickListener{

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NoteListFragment.sLastNotebookChoice = which;

    }
}
