/*
 * Clears the fragment's errorMessage when the attached dialog is cancelled; a plain dismiss does
 * not reach an OnCancelListener, so the message is kept in that case.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class ClearDialogCancelListener implements DialogInterface.OnCancelListener {
    final NoteViewFragment fragment;

    ClearDialogCancelListener(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        this.fragment.errorMessage = null;
    }
}
