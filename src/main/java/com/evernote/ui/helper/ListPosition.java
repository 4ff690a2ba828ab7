/*
 * Returned by CompositeListAdapter.getPosition: the child holding a flattened position and the
 * position's offset inside that child.
 */
package com.evernote.ui.helper;

public final class ListPosition
{
  public int offset;
  public EntityHelper child;
  final CompositeListAdapter parent;
  
  public ListPosition(CompositeListAdapter parent, EntityHelper child, int offset)
  {
    this.parent = parent;
    this.child = child;
    this.offset = offset;
  }
}
