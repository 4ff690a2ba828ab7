/*
 * The which argument is ignored, so the positive, negative and neutral buttons all dismiss the
 * dialog first and then call the fragment's finishDialog.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Every button dismisses the dialog and finishes it on the fragment.
 */
final class FinishDialogClickListener implements DialogInterface.OnClickListener {
    final NoteViewFragment fragment;

    FinishDialogClickListener(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.fragment.finishDialog();
    }
}
