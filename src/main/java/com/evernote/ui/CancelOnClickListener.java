/*
 * Dialog button handler that only cancels its dialog, which in turn runs any cancel listener set
 * on that dialog.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class CancelOnClickListener implements DialogInterface.OnClickListener {

    final NewNoteFragment noteFragment;

    CancelOnClickListener(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        return;
    }
}
