/*
 * Removes dialog 7 from the new-note fragment whichever button is pressed. Unlike CancelListener,
 * it does not first check that the fragment is ready.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener{

    final NewNoteFragment fragment;

    DialogClickListener(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.removeDialogSafely(7);
    }
}
