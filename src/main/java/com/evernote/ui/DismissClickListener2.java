/*
 * Dialog button handler that only dismisses its dialog; unlike cancel, dismiss does not run the
 * dialog's cancel listener.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {

    final NewNoteFragment noteFragment;

    DismissClickListener2(NewNoteFragment fragment) {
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
