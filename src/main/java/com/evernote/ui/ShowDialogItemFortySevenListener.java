/*
 * Dialog button listener that, for any button, asks the notebook fragment to remove dialog 47
 * through its safe removal helper.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class ShowDialogItemFortySevenListener implements DialogInterface.OnClickListener {
    final NotebookFragment fragment;

    ShowDialogItemFortySevenListener(NotebookFragment notebookFragment) {
        this.fragment = notebookFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.removeDialogSafely(47);
    }
}
