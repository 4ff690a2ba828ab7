/*
 * Forwards a click on a grid view to the note list fragment as a note click, at the position
 * stored in the view's ListItemViewHolder tag.
 */
package com.evernote.ui;

import android.view.View;

import com.evernote.ui.widget.evergrid.OnViewClickListener;

final class NoteListTagClickListener implements OnViewClickListener {

    final NoteListFragment fragment;

    NoteListTagClickListener(NoteListFragment noteListFragment) {
        fragment = noteListFragment;
    }

    @Override
    public final void onViewClick(View view) {
        Object viewObject = view.getTag();
        // Views whose tag is null or not such a holder are ignored.
        if (viewObject instanceof ListItemViewHolder) {
        	ListItemViewHolder holder = (ListItemViewHolder) viewObject;
        	// The holder's list position is what gets passed to handleNoteClick.
        	fragment.handleNoteClick(holder.position);
        }
    }
}
