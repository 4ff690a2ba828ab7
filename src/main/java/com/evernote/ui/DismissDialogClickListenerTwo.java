/*
 * Dialog button listener for the notebook fragment whose only action is to dismiss the dialog that
 * received the click, ignoring the button index.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class DismissDialogClickListenerTwo implements DialogInterface.OnClickListener {
    final NotebookFragment fragment;

    DismissDialogClickListenerTwo(NotebookFragment notebookFragment) {
        this.fragment = notebookFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
