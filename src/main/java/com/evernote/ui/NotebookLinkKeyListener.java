/*
 * Key handler for the link notebook dialog. On Enter it passes any text typed in the link-as field
 * to the link request, reads the sync checkbox, asks the fragment to link its pending notebook and
 * removes dialog 45.
 */
package com.evernote.ui;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evernote.R;

/*On Enter, applies the entered name, links the pending notebook and removes the dialog. */
final class NotebookLinkKeyListener implements View.OnKeyListener {

    final NotebookFragment fragment;
    final Dialog dialog;
    final com.evernote.edam.type.LinkedNotebook linkRequest;

    NotebookLinkKeyListener(NotebookFragment fragment, Dialog dialog,
                            com.evernote.edam.type.LinkedNotebook linknotebook) {
        this.fragment = fragment;
        this.dialog = dialog;
        linkRequest = linknotebook;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean isOk = true;
        // Acts only on key down of Enter; all other keys return false and are not consumed.
        if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

            // Both views are looked up in the dialog when Enter is pressed, so the dialog must
            // already hold views with these ids.
            EditText linknotebookasEditText = (EditText)dialog.findViewById(R.id.link_notebook_as);
            Editable editable = linknotebookasEditText.getText();
            // Null or empty text skips the call to linkRequest.a, so an empty field leaves the
            // request as it was.
            if(editable != null) {
                String s = editable.toString();
                if(!TextUtils.isEmpty(s)) {
                    linkRequest.a(s);
                }
            }

            // The checkbox becomes the second argument of linkNotebook: 1 when checked, 0
            // otherwise.
            boolean flag1 = ((CheckBox)dialog.findViewById(R.id.sync_checkbox)).isChecked();

            fragment.linkNotebook(fragment.linkedNotebookPending, ((flag1) ? 1 : 0));
            fragment.removeDialogSafely(45);
        } else {
            isOk = false;
        }
        return isOk;
    }
}
