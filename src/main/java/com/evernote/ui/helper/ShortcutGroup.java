package com.evernote.ui.helper;

/** Class that represents a Shortcut group (a stack or a single shortcut) <br/>
 *   Each group can contain one or more shortcuts 
 * */
public final class ShortcutGroup extends SortableItem implements Comparable<Object>
{
	/** Number of shortcuts contained in this group */
	public int childCount;
	/** Reference to the containing cursor */
	final ShortcutCursor owner;
	/** Row id of this group's shortcut */
	public int rowId;
	
	/** Position of this group in the containing cursor */
	public int index;
	
	/**
	 * A group's index is its cursor row, so its children are the rows that follow it.
	 */
	public ShortcutGroup(final ShortcutCursor containingCursor) 
	{
		super(containingCursor);
		owner = containingCursor;
	}

	@Override 	
	public final int compareTo(final Object object)
	{
		// Every group compares equal, so a stable sort keeps the cursor order.
		return 0; // Groups keep the order of the cursor
	}
	
	/** Return the child shortcut at a given position */
	public final ShortcutGroup getChild(final int childPos) 
	{
		// Child n maps to cursor row index + n, which holds because groupRows only merges adjacent
		// rows. The rowId copied is the group's row id, not the child's. Negative positions are
		// not rejected.
		if (childPos < childCount)
		{
			final ShortcutGroup shortcut = new ShortcutGroup(owner);
			shortcut.rowId = rowId;
			shortcut.index = index + childPos;
			shortcut.childCount = 0;
			return shortcut;
		}
		return null;
	}
}
