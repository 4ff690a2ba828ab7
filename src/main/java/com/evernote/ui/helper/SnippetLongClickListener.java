/*
 * Opens the pressed view's context menu on a long press, but only when the adapter's fragment
 * reports itself ready; otherwise it returns false and leaves the press unconsumed.
 */
package com.evernote.ui.helper;

import android.view.View;

final class SnippetLongClickListener
  implements View.OnLongClickListener
{
  final SnippetGridAdapter adapter;

  SnippetLongClickListener(SnippetGridAdapter paramSnippetGridAdapter)
  {
    this.adapter = paramSnippetGridAdapter;
  }

  @Override
  public final boolean onLongClick(View paramView)
  {
    boolean bool = false;
    if (this.adapter.fragment.isFragmentReady())
    {
      paramView.showContextMenu();
      bool = true;
    }
    return bool;
  }
}
