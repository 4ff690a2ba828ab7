/*
 * OK button handler that dismisses the dialog and then calls the static clearDigestNotebook with
 * the fragment, matching the cancel listener's steps.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/*Dismisses the dialog and notifies the fragment. */
final class NotebookOkDismissListener implements DialogInterface.OnClickListener {

    final NotebookFragment fragment;

    NotebookOkDismissListener(NotebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        NotebookFragment.clearDigestNotebook(fragment);
    }

}
