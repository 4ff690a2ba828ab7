/*
 * Dialog button handler that only forwards to the fragment's markup-result handling and does not
 * dismiss or cancel the dialog itself.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    final NewNoteFragment noteFragment;

    ConfirmClickListener(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.noteFragment.handleMarkupResult();
        return;
    }
}
