/*
 * Row tag for the grid, holding its LinearLayout and the orientation its cells were built for.
 */
package com.evernote.ui.helper;

import android.widget.LinearLayout;

class SnippetRowHolder
{
  int orientation;
  LinearLayout rowLayout;
  final SnippetGridAdapter adapter;

  SnippetRowHolder(SnippetGridAdapter paramSnippetGridAdapter)
  {
    this.adapter = paramSnippetGridAdapter;
  }
}
