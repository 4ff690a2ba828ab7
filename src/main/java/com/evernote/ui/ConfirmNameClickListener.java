/*
 * Confirm-button handler that reads the dialog's text field, applies it to the fragment's selected
 * item, then dismisses the dialog.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Click listener for the confirm button in stack create/rename dialogs.
 */
final class ConfirmNameClickListener implements DialogInterface.OnClickListener {

    final NotebookFragment fragment;
    final boolean isRename;
    final EditText input;

    ConfirmNameClickListener(NotebookFragment frag, boolean rename, EditText nameInput) {
        this.fragment = frag;
        this.isRename = rename;
        this.input = nameInput;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // With isRename set, the untrimmed text goes to createStack; otherwise the trimmed text
        // goes to renameNotebook.
        if (isRename) {
            fragment.createStack(fragment.selectedItem, input.getText().toString());
        } else {
            fragment.renameNotebook(fragment.selectedItem, input.getText().toString().trim());
        }
        // Dismissal comes after the fragment call, so an exception there leaves the dialog open.
        dialog.dismiss();
    }
}
