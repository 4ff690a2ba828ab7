/*
 * Single-choice handler that moves the notebook to the stack named by the clicked row.
 */
package com.evernote.ui;

import android.content.DialogInterface;

import com.evernote.ui.helper.NotebookItem2;

/**
 * Click listener for selecting a single-select choice in the set-stack dialog.
 */
final class NotebookChoiceClickListener implements DialogInterface.OnClickListener {

    final NotebookFragment fragment;
    final NotebookItem2 notebook;
    final String[] choices;

    NotebookChoiceClickListener(NotebookFragment frag, NotebookItem2 nb, String[] names) {
        this.fragment = frag;
        this.notebook = nb;
        this.choices = names;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the row index, so choices must list the names in the dialog's row order; an
        // index outside the array throws.
        fragment.setNotebookStack(notebook, choices[which]);
    }
}
