/*
 * Sets the fragment's helpHidden flag to true when the dialog this listener is attached to is
 * cancelled.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class FileCancelListener implements DialogInterface.OnCancelListener {
    final NewNoteFragment fragment;

    FileCancelListener(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.fragment.helpHidden = true;
    }
}
