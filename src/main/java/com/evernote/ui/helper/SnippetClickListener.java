/*
 * Handles taps on grid cells by reading the ListItemViewHolder tag set during binding and passing
 * its stored position to the adapter's fragment as a note click.
 */
package com.evernote.ui.helper;

import android.view.View;

import com.evernote.ui.ListItemViewHolder;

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
    Object tag = paramView.getTag();
    // Views whose tag is null or another type are ignored.
    if ((tag instanceof ListItemViewHolder))
    {
      ListItemViewHolder holder = (ListItemViewHolder)tag;
      int i = holder.position;
      this.adapter.fragment.handleNoteClick(i);
    }
  }
}
