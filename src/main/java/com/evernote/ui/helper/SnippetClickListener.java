package com.evernote.ui.helper;

import android.view.View;

import com.evernote.ui.ListItemViewHolder;

/**
 * Opens the note stored in the cell holder's type field, which holds its model position.
 */
final class SnippetClickListener implements View.OnClickListener
{
  final SnippetGridAdapter adapter;

  SnippetClickListener(SnippetGridAdapter paramSnippetGridAdapter)
  {
    this.adapter = paramSnippetGridAdapter;
  }

  @Override
  public final void onClick(View paramView)
  {
    Object localObject = paramView.getTag();
    // Clicks on views without a holder are ignored.
    if ((localObject instanceof ListItemViewHolder))
    {
      ListItemViewHolder holder = (ListItemViewHolder)localObject;
      int i = holder.position;
      this.adapter.fragment.handleNoteClick2(i);
    }
  }
}
