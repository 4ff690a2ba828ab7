/*
 * Confirm button handler that asks the fragment to enable business email subscriptions and then
 * dismisses the dialog; the button index is ignored.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/*Selects all notebooks and dismisses the dialog. */
final class NotebookConfirmClickListener implements DialogInterface.OnClickListener {

    final NotebookFragment fragment;

    NotebookConfirmClickListener(NotebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.enableBusinessEmailSubscriptions();
        dialog.dismiss();
    }
}
