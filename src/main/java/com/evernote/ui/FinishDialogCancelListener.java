/*
 * Dismisses the cancelled dialog first and then calls the fragment's finishDialog. A back key or
 * outside touch therefore ends in the same fragment step as FinishDialogClickListener.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Cancelling also dismisses and finishes, the same as the button path.
 */
final class FinishDialogCancelListener implements DialogInterface.OnCancelListener {
    final NoteViewFragment fragment;

    FinishDialogCancelListener(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        this.fragment.finishDialog();
    }
}
