/*
 * Button handler that cancels the dialog rather than dismissing it, so any cancel listener on the
 * dialog runs; a null dialog is ignored.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/*Cancels the dialog when clicked. */
final class NotebookCancelClickListener implements DialogInterface.OnClickListener {

    final NotebookFragment fragment;

    NotebookCancelClickListener(NotebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if(dialog != null) {
            dialog.cancel();
        }
    }
}
