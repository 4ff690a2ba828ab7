/*
 * On cancel, dismisses the dialog and then calls the static clearDigestNotebook with the fragment,
 * the same two steps the OK button listener takes.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/*Dismisses the canceled dialog and notifies the fragment. */
final class NotebookCancelDismissListener implements DialogInterface.OnCancelListener {

    final NotebookFragment fragment;

    NotebookCancelDismissListener(NotebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        NotebookFragment.clearDigestNotebook(fragment);
    }
}
