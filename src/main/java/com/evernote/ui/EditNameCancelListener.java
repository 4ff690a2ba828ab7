/*
 * On cancel of a name-entry dialog, hides the keyboard for the input field, then removes dialog 36
 * when wasSuccess is true and dialog 33 when it is false.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.evernote.ui.helper.UiHelper;

/**
 * Cancel listener for notebook name-entry dialogs.
 */
final class EditNameCancelListener implements DialogInterface.OnCancelListener {

    final NotebookFragment fragment;
    final EditText input;
    final boolean wasSuccess;

    EditNameCancelListener(NotebookFragment frag, EditText nameInput, boolean success) {
        this.fragment = frag;
        this.input = nameInput;
        this.wasSuccess = success;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Keyboard errors are swallowed so that the dialog removal below always runs.
        try {
            UiHelper.hideKeyboard(input);
        } catch (Exception e) {
            // Ignore
        }

        if (wasSuccess) {
            fragment.removeDialogSafely(36);
        } else {
            fragment.removeDialogSafely(33);
        }
    }
}
