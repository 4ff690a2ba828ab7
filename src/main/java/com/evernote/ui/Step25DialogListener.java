/*
 * Removes dialog 25 from the fragment on any button click, because the which argument is ignored.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class Step25DialogListener implements DialogInterface.OnClickListener {
    final NewNoteFragment fragment;

    Step25DialogListener(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.removeDialogSafely(25);
    }
}
