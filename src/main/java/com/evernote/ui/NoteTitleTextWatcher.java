/*
 * Keeps the title dialog's positive button in step with the edit box. After each change it stores
 * the text in the fragment's editTitle, and enables the button only when the text is non-empty.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class NoteTitleTextWatcher implements TextWatcher {
	
	final NoteListFragment fragment;
	final AlertDialog dialog;
	
	NoteTitleTextWatcher(NoteListFragment noteListFragment, AlertDialog alertDialog) {
		this.fragment = noteListFragment;
		this.dialog = alertDialog;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
		if (s == null) {
			return;
		}
		
		try {
			String newTitle = s.toString();
			fragment.editTitle = newTitle;
			
			// For example, clearing the box to "" disables the button, and typing one letter
			// enables it again.
			if (TextUtils.isEmpty(newTitle)) { // Disable the positive button if the edit box becomes empty
				
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			} else {

				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			}
		} catch (Exception e) {
			NoteListFragment.LOG.b("", e);
		}
	}

}
