/*
 * Dialog button handler for the note view: whichever button is pressed, it cancels the running
 * decryption and then sets the fragment's encryption info to null.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/*Cancels decryption and clears the encryption info. */
final class NoteViewClearClickListener implements DialogInterface.OnClickListener {
    final NoteViewFragment fragment;

    NoteViewClearClickListener(NoteViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.cancelDecrypt();
        fragment.encryptionInfo = null;
    }
}
