/*
 * Combines an ordered list of child EntityHelpers into one list. Load, lifecycle and availability
 * calls go to each non-null child, and their boolean results are combined. Counts are summed.
 * Position lookups walk the children in order, subtracting each child's count until the position
 * falls inside one child. Per-row field getters are not combined and return fixed values. Null
 * children are skipped everywhere.
 */
package com.evernote.ui.helper;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CompositeListAdapter
  extends EntityHelper
  implements Expandable
{
  /**
   * Holds the mode passed to the most recent loadCursor call.
   */
  int lastPosition;
  /**
   * List order defines the order of flattened positions, and null entries are allowed. The
   * constructor stores the caller's list itself, so later changes to that list show up here.
   */
  List<EntityHelper> children;
  
  @Override
  public final List getItems()
  {
    return flattenItems();
  }
  
  public CompositeListAdapter(Context context, List<EntityHelper> children)
  {
    super(context);
    this.children = children;
  }
  
  public final List<EntityHelper> getChildren()
  {
    return this.children;
  }
  
  @Override
  public final boolean loadCursor(int mode, SearchSpec searchSpec)
  {
    this.lastPosition = mode;
    boolean loaded = true;
    for (EntityHelper child : this.children)
    {
      // The non-short-circuit & makes every child load even after one fails. The result is true
      // only if all non-null children succeeded.
      loaded = child != null ? child.loadCursor(mode, searchSpec) & loaded : loaded;
    }
    return loaded;
  }
  
  /** The cursor-style names reach the same composite loads as the list-style ones. */
  @Override
  public final boolean loadFirstPage(int mode, SearchSpec searchSpec) { return loadCursor(mode, searchSpec); }

  @Override
  public final boolean loadAll(int mode, SearchSpec searchSpec) { return loadCursor(mode, searchSpec); }

  @Override
  public final int getCount2() { return getTotalCount(); }

  @Override
  public final boolean handleUri(Uri uri)
  {
    boolean handled = true;
    for (EntityHelper child : this.children)
    {
      if (child != null) {
        // The && stops calling handleUri on later children once one returns false. isAvailable and
        // isAllLoaded behave the same way.
        handled = handled && child.handleUri(uri);
      }
    }
    return handled;
  }
  
  @Override
  public final boolean isAvailable()
  {
    boolean available = true;
    for (EntityHelper child : this.children)
    {
      if (child != null) {
        available = available && child.isAvailable();
      }
    }
    return available;
  }
  
  @Override
  public final boolean prepareAt(int position, SearchSpec searchSpec)
  {
    boolean prepared = true;
    for (EntityHelper child : this.children)
    {
      if (child != null) {
        // The & calls prepareAt on every child, even after one fails.
        prepared = child.prepareAt(position, searchSpec) & prepared;
      }
    }
    return prepared;
  }
  
  @Override
  public final void startAll()
  {
    for (EntityHelper child : this.children)
    {
      if (child != null) {
        child.startAll();
      }
    }
  }
  
  @Override
  public final void closeAll()
  {
    for (EntityHelper child : this.children)
    {
      if (child != null) {
        child.closeAll();
      }
    }
  }
  
  @Override
  public final int getTotalCount()
  {
    int total = 0;
    for (EntityHelper child : this.children)
    {
      total = child != null ? child.getTotalCount() + total : total;
    }
    return total;
  }
  
  @Override
  public final boolean isAllLoaded()
  {
    boolean loaded = true;
    for (EntityHelper child : this.children)
    {
      if (child != null) {
        loaded = loaded && child.isAllLoaded();
      }
    }
    return loaded;
  }
  
  @Override
  public final String getTitleAt(int position)
  {
    int offset = 0;
    for (EntityHelper child : this.children)
    {
      if (child == null) {
        continue;
      }
      // Example: children with totals 3 and 5, position 4. First child: 3+0>4 is false, so offset
      // becomes 3. Second child: 5+3>4 is true, so it returns child2.getTitleAt(1). Positions of 8
      // or more fall through to null.
      if (child.getTotalCount() + offset > position) {
        return child.getTitleAt(position - offset);
      }
      offset = child.getTotalCount() + offset;
    }
    return null;
  }
  
  @Override
  public final String getGuidAt(int position)
  {
    int offset = 0;
    for (EntityHelper child : this.children)
    {
      if (child == null) {
        continue;
      }
      if (child.getTotalCount() + offset > position) {
        return child.getGuidAt(position - offset);
      }
      offset = child.getTotalCount() + offset;
    }
    return null;
  }
  
  public final ListPosition getPosition(int position)
  {
    int offset = 0;
    for (EntityHelper child : this.children)
    {
      if (child == null) {
        continue;
      }
      if (child.getTotalCount() + offset > position) {
        // Same walk as getTitleAt, but the child and its local offset are wrapped in a
        // ListPosition.
        return new ListPosition(this, child, position - offset);
      }
      offset = child.getTotalCount() + offset;
    }
    return null;
  }
  
  @Override
  public final String getStringField(int position, int column)
  {
    // Per-row fields are not forwarded to children: null or -1 comes back for any position and
    // column.
    return null;
  }
  
  @Override
  public final String getDetailAt(int position, int column)
  {
    return null;
  }
  
  @Override
  public final int getIntField(int position, int column)
  {
    return -1;
  }
  
  @Override
  public final long getIdAt(int position, int column)
  {
    return -1L;
  }
  
  @Override
  public final int getRowCount()
  {
    int rows = 0;
    for (EntityHelper child : this.children)
    {
      if (child != null) {
        rows = child.getRowCount() + rows;
      }
    }
    return rows;
  }
  
  public final ArrayList<SortableItem> flattenItems()
  {
    ArrayList<SortableItem> items = new ArrayList<>();
    for (EntityHelper child : this.children)
    {
      if (child != null) {
        // Items are concatenated in child order.
        items.addAll(child.getItems());
      }
    }
    return items;
  }
  
  /**
   * Ranges here use getRowCount rather than getTotalCount, so they can differ from the ranges used
   * by getTitleAt and getPosition. A negative position, or one past every child, returns null.
   */
  public final EntityHelper getChildAt(int position)
  {
    Iterator<EntityHelper> iterator = this.children.iterator();
    int offset = 0;
    while (iterator.hasNext())
    {
      EntityHelper child = iterator.next();
      if (child == null) {
        continue;
      }
      // Counts the rows each child adds to the flattened list (headers and stacks included).
      if ((position >= offset) && (position < child.getRowCount() + offset)) {
        return child;
      }
      offset = child.getRowCount() + offset;
    }
    return null;
  }
  
  @Override
  public final int getNoteCount()
  {
    int count = 0;
    for (EntityHelper child : this.children)
    {
      if (child != null) {
        // Only children implementing Expandable add to the note count.
        count = child instanceof Expandable ? ((Expandable)child).getNoteCount() + count : count;
      }
    }
    return count;
  }
  
  @Override
  public final void prepare()
  {
    for (EntityHelper child : this.children)
    {
      // prepare and release are forwarded only to Expandable children. Other children are skipped.
      if ((child != null) && (child instanceof Expandable)) {
        ((Expandable)child).prepare();
      }
    }
  }
  
  @Override
  public final void release()
  {
    for (EntityHelper child : this.children)
    {
      if ((child != null) && (child instanceof Expandable)) {
        ((Expandable)child).release();
      }
    }
  }
}
