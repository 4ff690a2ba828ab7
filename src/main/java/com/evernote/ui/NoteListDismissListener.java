/*
 * Removes the note list fragment's dialog 848 when the button it is attached to is pressed, and
 * does nothing else.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class NoteListDismissListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    NoteListDismissListener(NoteListFragment noteListFragment) {
        fragment = noteListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	fragment.removeDialogSafely(848);
    }
}
