/*
 * Disables the title dialog's positive button as soon as the dialog is shown; it stays off until
 * NoteTitleTextWatcher sees non-empty text.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class NoteTitleDialogShowListener implements DialogInterface.OnShowListener {
	
	final NoteListFragment fragment;
	final AlertDialog dialog;
	
	NoteTitleDialogShowListener(NoteListFragment noteListFragment, AlertDialog alertDialog) {
		this.fragment = noteListFragment;
		this.dialog = alertDialog;
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		try {
			this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false); // Start with the positive button disabled
		} catch (Exception e) {
			NoteListFragment.LOG.b("", e);
		}
	}
}
