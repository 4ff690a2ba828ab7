/*
 * Cancel listener whose handler does nothing, so cancelling the dialog has no effect on the
 * fragment beyond closing the dialog.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class EmptyCancelListener implements DialogInterface.OnCancelListener {

    final NewNoteFragment noteFragment;

    EmptyCancelListener(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        return;
    }
}
