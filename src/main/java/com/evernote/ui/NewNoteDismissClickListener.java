/*
 * Serves as the OK button listener of NewNoteFragment's formatting dialog 18; a press dismisses
 * the dialog, and nothing on the stored fragment changes.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Button that only dismisses the dialog; cancel listeners do not run.
 */
final class NewNoteDismissClickListener implements DialogInterface.OnClickListener {

    final NewNoteFragment noteFragment;

    NewNoteDismissClickListener(NewNoteFragment fragment) {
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
