/*
 * Saves a note's new title when the dialog button is pressed. If the edit box is non-empty, it
 * shows the fragment's progress and starts a NoteTaskBase title update. The result goes to a
 * NoteTitleUpdateCallback that holds this listener.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.asynctask.NoteTaskBase;

final class NoteTitleEditClickListener implements DialogInterface.OnClickListener {
   
	final NoteListFragment fragment;
    final EditText editText;
    final String noteGuid;
    final String originalTitle;
    
    NoteTitleEditClickListener(NoteListFragment noteListFragment, EditText editText, String noteGuid, String originalTitle) {
        this.fragment = noteListFragment;
        this.editText = editText;
        this.noteGuid = noteGuid;
        this.originalTitle = originalTitle;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
		try {
			String newTitle = editText.getText().toString();
			// don't allow empty titles
			if (!TextUtils.isEmpty(newTitle)) {
			    fragment.setProgressVisible(true);
				
			    // The task gets the note guid and the original title; the callback reaches the
			    // fragment through this listener's fields.
			    NoteTaskBase task = new NoteTaskBase(fragment.appContext, noteGuid, originalTitle, new NoteTitleUpdateCallback(this));
				task.updateTitle(newTitle);
			}
		} catch (Exception e) {
			NoteListFragment.LOG.b("edit_title", e);
			Toast.makeText(fragment.appContext, R.string.operation_failed, Toast.LENGTH_LONG).show();
		}
    }
}
