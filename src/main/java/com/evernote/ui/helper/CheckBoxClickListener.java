/*
 * Handles clicks on a reminder row's checkbox. It reads the cursor position from the view's
 * note_position tag and passes the view and that position to the fragment's
 * handleReminderCompletedClick. Untagged views are ignored, and any exception is logged.
 */
package com.evernote.ui.helper;

import android.view.View;

import com.evernote.R;

final class CheckBoxClickListener implements View.OnClickListener {

    final NoteListAdapter adapter;

    CheckBoxClickListener(NoteListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v)
    {
        try {
            // The tag is set by NoteListAdapter when it binds a usable reminder row.
            Integer notePosition = (Integer)v.getTag(R.integer.note_position);
            if(notePosition != null)
                adapter.fragment.handleReminderCompletedClick(v, notePosition.intValue());
        } catch(Exception e) {
            NoteListAdapter.log.b("handleNoteClick()::error="+e.toString());
        }
    }
}
