/*
 * Handles cancellation of a note-view dialog: the cancel is always logged at debug level, and the
 * fragment's finishDialog runs only when the visible flag given at construction is true.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class ConditionalCancelListener implements DialogInterface.OnCancelListener {
    final NoteViewFragment fragment;
    final boolean visible;

    ConditionalCancelListener(NoteViewFragment noteViewFragment, boolean z) {
        this.fragment = noteViewFragment;
        this.visible = z;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
        NoteViewFragment.log.debug((Object) "onCancel");
        if (this.visible) {
            this.fragment.finishDialog();
        }
    }
}
