/*
 * Runs when a dialog it is set on is cancelled, for example by the back key, and calls dismiss()
 * on that dialog; nothing on the stored NewNoteFragment changes.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/**
 * On cancel, also dismisses the dialog.
 */
final class NewNoteDismissOnCancelListener implements DialogInterface.OnCancelListener {

    final NewNoteFragment noteFragment;

    NewNoteDismissOnCancelListener(NewNoteFragment fragment) {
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
