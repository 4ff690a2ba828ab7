/*
 * Cancel listener with an empty handler; attaching it gives the dialog a cancel callback that
 * leaves all fragment state unchanged.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class NoOpCancelListener2 implements DialogInterface.OnCancelListener {

    final NewNoteFragment noteFragment;

    NoOpCancelListener2(NewNoteFragment fragment) {
        super();
        this.noteFragment = fragment;
        return;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        return;
    }
}
