/*
 * Dialog button handler that removes fragment dialog 7 and then ends the editor through
 * finishWithResult, in that order.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class SaveDialogClickListener implements DialogInterface.OnClickListener {

    final NewNoteFragment noteFragment;

    SaveDialogClickListener(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.noteFragment.removeDialog(7);
        this.noteFragment.finishWithResult();
        return;
    }
}
