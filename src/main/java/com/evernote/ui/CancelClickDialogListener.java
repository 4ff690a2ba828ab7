/*
 * Dialog button listener that cancels the dialog for whichever button is clicked; the fragment is
 * stored but never read.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Negative click listener that cancels the dialog.
 */
final class CancelClickDialogListener implements DialogInterface.OnClickListener {

    final NotebookFragment fragment;

    CancelClickDialogListener(NotebookFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Calling cancel() rather than dismiss() also fires any OnCancelListener set on the
        // dialog.
        dialog.cancel();
    }
}
