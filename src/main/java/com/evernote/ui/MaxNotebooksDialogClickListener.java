/*
 * Serves as a dialog button listener created with a NotebookFragment; a click on any button only
 * calls dismiss() on that dialog, and no fragment state changes.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Closes the dialog; the button index is ignored.
 */
final class MaxNotebooksDialogClickListener implements DialogInterface.OnClickListener {
    final NotebookFragment fragment;

    MaxNotebooksDialogClickListener(NotebookFragment notebookFragment) {
        this.fragment = notebookFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int listStyle) {
        dialogInterface.dismiss();
    }
}
