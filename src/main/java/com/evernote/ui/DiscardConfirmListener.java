/*
 * On a click, stops speech-to-text by calling stopSpeechToText(false), then removes dialog 17, the
 * same id that DialogConfirmListener removes.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class DiscardConfirmListener implements DialogInterface.OnClickListener {
    final NewNoteFragment fragment;

    DiscardConfirmListener(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface i, int which) {
        this.fragment.stopSpeechToText(false);
        this.fragment.removeDialogSafely(17);
    }
}
