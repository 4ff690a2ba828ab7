/*
 * Dialog button handler that only cancels its dialog, so any cancel listener set on that dialog
 * runs as well.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnClickListener {

    final NewNoteFragment noteFragment;

    CancelClickListener2(NewNoteFragment fragment) {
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
