package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Button that only dismisses the dialog; cancel listeners do not run.
 */
final class DismissOnClickListener2 implements DialogInterface.OnClickListener {

    final NewNoteFragment noteFragment;

    DismissOnClickListener2(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        return;
    }
}
