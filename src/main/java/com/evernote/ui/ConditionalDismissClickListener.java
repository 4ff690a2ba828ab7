package com.evernote.ui;

import android.content.DialogInterface;

final class ConditionalDismissClickListener implements DialogInterface.OnClickListener {
    final NoteViewFragment fragment;
    final boolean visible;

    ConditionalDismissClickListener(NoteViewFragment noteViewFragment, boolean z) {
        this.fragment = noteViewFragment;
        this.visible = z;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // Dialog 122 is removed first. The dialog is finished only when visible is set.
        this.fragment.removeDialogSafely(122);
        if (this.visible) {
            this.fragment.finishDialog();
        }
    }
}
