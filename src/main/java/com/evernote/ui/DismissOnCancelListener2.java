package com.evernote.ui;

import android.content.DialogInterface;

/**
 * On cancel, also dismisses the dialog.
 */
final class DismissOnCancelListener2 implements DialogInterface.OnCancelListener {

    final NewNoteFragment noteFragment;

    DismissOnCancelListener2(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        return;
    }
}
