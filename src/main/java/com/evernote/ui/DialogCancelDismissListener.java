/*
 * Cancel listener that dismisses the cancelled dialog; the fragment reference is stored but not
 * used.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Cancel listener that simply dismisses a dialog.
 */
final class DialogCancelDismissListener implements DialogInterface.OnCancelListener {

    final NotebookFragment fragment;

    DialogCancelDismissListener(NotebookFragment frag) {
        this.fragment = frag;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
