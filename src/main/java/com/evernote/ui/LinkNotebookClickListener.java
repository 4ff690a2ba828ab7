/*
 * Confirm handler for dialog 45. It applies the optional name from link_notebook_as and links the
 * fragment's pending notebook, passing the sync checkbox as 1 or 0. It then closes the dialog and
 * clears the pending state.
 */
package com.evernote.ui;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evernote.R;
import com.evernote.edam.type.LinkedNotebook;

/**
 * Click handler for the confirm button in the link notebook dialog.
 */
final class LinkNotebookClickListener implements View.OnClickListener {

    final NotebookFragment fragment;
    final Dialog dialog;
    final LinkedNotebook listener;

    LinkNotebookClickListener(NotebookFragment frag, Dialog dlg, LinkedNotebook link) {
        this.fragment = frag;
        this.dialog = dlg;
        this.listener = link;
    }

    @Override
    public final void onClick(View v) {
        EditText et = (EditText) dialog.findViewById(R.id.link_notebook_as);
        Editable editable = et.getText();
        if (editable != null) {
            String name = editable.toString();
            // An empty or null name, or a null LinkedNotebook, skips a(name).
            if (!TextUtils.isEmpty(name) && listener != null) {
                listener.a(name);
            }
        }
        CheckBox cb = (CheckBox) dialog.findViewById(R.id.sync_checkbox);
        final boolean sync = cb.isChecked();
        // linkNotebook is passed linkedNotebookPending, so it must run before clearPendingState.
        fragment.linkNotebook(fragment.linkedNotebookPending, sync ? 1 : 0);
        fragment.removeDialogSafely(45);
        fragment.clearPendingState();
    }
}
