/*
 * Handles clicks on a reminder row's time label. It reads the note_position tag and passes the
 * position to the fragment's handleReminderDateChange. Views without the tag are ignored, and
 * exceptions are only logged.
 */
package com.evernote.ui.helper;

import android.view.View;

import com.evernote.R;

final class ContentClickListener implements View.OnClickListener {

    final NoteListAdapter adapter;

    ContentClickListener(NoteListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v)
    {
        try {
            Integer notePosition = (Integer)v.getTag(R.integer.note_position);
            if(notePosition != null) {
                adapter.fragment.handleReminderDateChange(notePosition.intValue());
            }
        } catch(Exception e) {
            NoteListAdapter.log.b("handleNoteClick()::error="+e.toString());
        }
    }
}
