/*
 * Dismiss handler that asks the fragment to remove dialog 52, however the dialog was closed.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/*Removes dialog 52 once it is dismissed. */
final class NotebookDismissListener implements DialogInterface.OnDismissListener {

    final NotebookFragment fragment;

    NotebookDismissListener(NotebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        fragment.removeDialogSafely(52);
    }
}
