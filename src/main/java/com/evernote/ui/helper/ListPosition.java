package com.evernote.ui.helper;

/**
 * A child list and the offset inside it, as produced by CompositeListAdapter.getPosition.
 */
public final class ListPosition
{
  public int offset;
  public BaseCursorList child;
  final CompositeListAdapter parent;
  
  public ListPosition(CompositeListAdapter parent, BaseCursorList child, int offset)
  {
    this.parent = parent;
    this.child = child;
    this.offset = offset;
  }
}
