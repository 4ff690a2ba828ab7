/*
 * Opens the tapped note by converting the list position to a child item id through the fragment's
 * adapter.
 */
package com.evernote.ui;

import android.view.View;
import android.widget.AdapterView;

final class NoteListItemClickListener
implements AdapterView.OnItemClickListener {
  
  NoteListItemClickListener(final NoteListFragment f) {
    this.fragment = f;
  }
  
  final NoteListFragment fragment;

  @Override
  public final void onItemClick(
    final AdapterView<?> parent,
    final View view,
    final int i,
    final long id) {

    NoteListFragment.LOG.a("onChildClick()::id=" + id);
    // The cast requires the adapter to be a GroupedListAdapter, or a ClassCastException follows.
    // The id argument is only logged.
    this.fragment.handleNoteClick(((GroupedListAdapter)this.fragment.adapter).getChildItemId(i));
  }

}
