/*
 * Handles clicks on an image badge of a snippet card. The badge's note_position tag, holding the
 * flat note index, is passed to the fragment's handleImageClick. Untagged views are ignored and
 * exceptions are logged.
 */
package com.evernote.ui.helper;

import android.view.View;

import com.evernote.R;

final class PhotoClickListener implements View.OnClickListener {

    final NoteListAdapter adapter;

    PhotoClickListener(NoteListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v)
    {
        try {
            Integer notePosition = (Integer)v.getTag(R.integer.note_position);
            if(notePosition != null)
                adapter.fragment.handleImageClick(notePosition.intValue());
        } catch(Exception e) {
            NoteListAdapter.log.b("handleNoteClick()::error="+e.toString());
        }
    }
}
