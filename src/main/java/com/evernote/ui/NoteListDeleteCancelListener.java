/*
 * Removes the note list fragment's dialog 843 when pressed, without deleting anything; the confirm
 * listener removes the same dialog.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class NoteListDeleteCancelListener implements  DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    NoteListDeleteCancelListener(NoteListFragment noteListFragment) {
        fragment = noteListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	fragment.removeDialogSafely(843);
    }
}
