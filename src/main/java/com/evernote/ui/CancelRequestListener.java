/*
 * When the dialog is cancelled, asks the fragment to remove dialog id 3 through
 * removeDialogSafely, the same id the attachment-menu row handler removes after a choice.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class CancelRequestListener implements DialogInterface.OnCancelListener {

    final NewNoteFragment noteFragment;

    CancelRequestListener(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.noteFragment.removeDialogSafely(3);
        return;
    }
}
