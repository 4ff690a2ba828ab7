/*
 * Dialog button listener that removes dialog 43 from the notebook fragment on any click; the index
 * argument named listStyle is not used.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class ShowDialogItemFortyThreeListener implements DialogInterface.OnClickListener {
    final NotebookFragment fragment;

    ShowDialogItemFortyThreeListener(NotebookFragment notebookFragment) {
        this.fragment = notebookFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int listStyle) {
        this.fragment.removeDialogSafely(43);
    }
}
