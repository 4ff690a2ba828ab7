/*
 * Cancel listener with an empty body, so cancelling the dialog it is attached to closes it with no
 * change to the fragment.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class EmptyCancelListener2 implements DialogInterface.OnCancelListener {
    final NoteViewFragment fragment;

    EmptyCancelListener2(NoteViewFragment noteViewFragment) {
        this.fragment = noteViewFragment;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialog) {
    }
}
