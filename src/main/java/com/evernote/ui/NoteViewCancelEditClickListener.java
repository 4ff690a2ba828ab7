package com.evernote.ui;

import android.content.DialogInterface;

/*Click listener that finishes the edit without accepting it. */
final class NoteViewCancelEditClickListener implements DialogInterface.OnClickListener {

    final NoteViewFragment fragment;

    NoteViewCancelEditClickListener(NoteViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // false means the edit is dropped, not committed.
        fragment.finishEdit(false);
    }
}
