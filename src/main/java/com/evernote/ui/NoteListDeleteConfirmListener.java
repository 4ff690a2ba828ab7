/*
 * Confirms a note deletion. It removes dialog 843, deletes the note at the fragment's
 * longPressPosition, sends message 5 to the fragment's handler and shows a short done toast.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evernote.R;

final class NoteListDeleteConfirmListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    NoteListDeleteConfirmListener(NoteListFragment noteListFragment) {
        fragment = noteListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	fragment.removeDialogSafely(843);
    	fragment.entityHelper.deleteNoteAt(fragment.longPressPosition);
        fragment.handler.sendEmptyMessage(5);
        Toast.makeText(fragment.activity, R.string.delete_done, Toast.LENGTH_SHORT).show();
    }
}
