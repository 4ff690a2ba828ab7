package com.evernote.ui;

import android.content.DialogInterface;

/**
 * Every button closes dialog 131. Which button was pressed is ignored.
 */
final class ActionClickListener implements DialogInterface.OnClickListener {
    final NoteViewFragment fragment;

    ActionClickListener(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.removeDialogSafely(131);
    }
}
