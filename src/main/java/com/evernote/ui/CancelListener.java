/*
 * When the dialog is cancelled, removes dialog 7 from the new-note fragment, but only while the
 * fragment reports itself ready.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {

    final NewNoteFragment fragment;

    CancelListener(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (fragment.isFragmentReady()) {
            fragment.removeDialogSafely(7);
        }
    }
}
