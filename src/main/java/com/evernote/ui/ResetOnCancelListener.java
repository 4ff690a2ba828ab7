/*
 * When its dialog is cancelled, asks the fragment to reset through resetAfterCancel; dismissing
 * the dialog without a cancel does not reach this listener.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class ResetOnCancelListener implements DialogInterface.OnCancelListener {

    final NewNoteFragment noteFragment;

    ResetOnCancelListener(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.noteFragment.resetAfterCancel();
        return;
    }
}
