/*
 * Sets the fragment's helpHidden flag to true when the dialog this listener is attached to is
 * cancelled.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class SketchCancelListener implements DialogInterface.OnCancelListener {
    final NewNoteFragment fragment;

    SketchCancelListener(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.fragment.helpHidden = true;
    }
}
