/*
 * Button handler that only dismisses the dialog; unlike cancel, dismissing does not run the
 * dialog's cancel listener.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/*Dismisses the dialog when clicked. */
final class NotebookDismissClickListener implements DialogInterface.OnClickListener {

    final NotebookFragment fragment;

    NotebookDismissClickListener(NotebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
