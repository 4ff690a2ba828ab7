/*
 * Lets Enter in a stack name field confirm the dialog without its button: on key down, it applies
 * the trimmed text to the selected item and removes the dialog.
 */
package com.evernote.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.evernote.ui.helper.StackGroup;

/**
 * Key listener for EditText used in stack rename/create dialogs.
 * Allows pressing "Enter" to confirm the operation.
 */
final class SearchKeyListener implements View.OnKeyListener {

    final NotebookFragment fragment;
    final boolean isRename;
    final EditText input;

    SearchKeyListener(NotebookFragment frag, boolean rename, EditText nameInput) {
        this.fragment = frag;
        this.isRename = rename;
        this.input = nameInput;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only ACTION_DOWN is handled, so the Enter key-up and every other key return false and
        // get the view's default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    // When isRename is set, createStack runs and dialog 37 is removed. Otherwise
                    // renameNotebook runs only for a StackGroup selection, yet dialog 34 is
                    // removed either way.
                    if (isRename) {
                        fragment.createStack(fragment.selectedItem, input.getText().toString().trim());
                        fragment.removeDialogSafely(37);
                    } else {
                        if (fragment.selectedItem instanceof StackGroup) {
                            fragment.renameNotebook(fragment.selectedItem, input.getText().toString().trim());
                        }
                        fragment.removeDialogSafely(34);
                    }
                    // Returning true consumes the Enter press, so the view does not process the
                    // key itself.
                    handled = true;
                    break;
            }
        }
        return handled;
    }
}
