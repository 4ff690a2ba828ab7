/*
 * Button click listener that only cancels the dialog, so any cancel listener set on that dialog
 * runs; the stored fragment is not used.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    final NewNoteFragment fragment;

    DialogCancelListener(NewNoteFragment newNoteFragment) {
        this.fragment = newNoteFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
