/*
 * Removes the note list fragment's dialog 844 when pressed; no other fragment state changes.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class NoteListNegativeClickListener implements DialogInterface.OnClickListener {
	
	final NoteListFragment fragment;

	NoteListNegativeClickListener(NoteListFragment noteListFragment) {
		fragment = noteListFragment;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	fragment.removeDialogSafely(844);
    }
}
