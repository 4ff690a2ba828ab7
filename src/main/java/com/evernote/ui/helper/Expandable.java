/*
 * Optional note-count and prepare/release hooks, forwarded by CompositeListAdapter only to
 * children implementing them.
 */
package com.evernote.ui.helper;

public abstract interface Expandable
{
  public abstract int getNoteCount();
  
  public abstract void prepare();
  
  public abstract void release();
}
