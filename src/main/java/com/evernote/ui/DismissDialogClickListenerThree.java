/*
 * Dialog button listener for the notebook fragment that closes the dialog it was clicked in and
 * does nothing else, whichever button index arrives.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class DismissDialogClickListenerThree implements DialogInterface.OnClickListener {
    final NotebookFragment fragment;

    DismissDialogClickListenerThree(NotebookFragment notebookFragment) {
        this.fragment = notebookFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
