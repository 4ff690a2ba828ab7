package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Cancel listener used in various dialogs within the notebook fragment.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

    final NotebookFragment fragment;

    CancelClickListener(NotebookFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // cancel() fires the dialog's OnCancelListener, unlike dismiss().
        dialog.cancel();
    }
}
