/*
 * On a click, starts the fragment's speech recorder, then removes dialog 17 and refreshes the
 * toolbar after the recorder has started.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
    final NewNoteFragment fragment;

    DialogConfirmListener(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.speechRecorder.start();
        this.fragment.removeDialogSafely(17);
        this.fragment.refreshToolbar();
    }
}
