package com.evernote.ui.helper;

import android.content.Context;
import android.net.Uri;

import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.ShortcutUris;

import java.util.ArrayList;
import java.util.List;

/**
 * Cursor-backed list of shortcuts whose column accessors read fixed column indexes of the detailed
 * shortcuts query.
 */
public class ShortcutCursor extends EntityHelper
{
	private static final org.a.a.m LOG = LoggerFactory.getLogger(ShortcutCursor.class.getSimpleName());

    // DB access variables
    protected Uri uri = ShortcutUris.detailedShortcuts;
	
	/** List of all groups found in this cursor*/
	private List<ShortcutGroup> groups;
	
	/** Class constructor.
	 * @param cx The Context of the current instance
	 */

	public ShortcutCursor(final Context cx)
	{
        super(cx);
	}
	
	/**
	 * Returns true whenever the provider returned a cursor, even an empty one; it returns false
	 * only for a null cursor or an exception.
	 */
	public final boolean loadCursor()
	{
		try {
			//Start loading cursor entries from provider
            mCursor = mContext.getContentResolver().query(uri, null, null, null, null);
            
            if (mCursor != null) {
            	if (mCursor.moveToFirst() && mCursor.getCount() > 0) {
            		LOG.d("mCursor()::count=" + mCursor.getCount() + " coulncount=" + mCursor.getColumnCount());
            	}
            	return true;
            }
        }
        catch (Exception e)
        {
        	// On failure the partly opened cursor is closed and cleared so later calls see no
        	// cursor.
        	if (mCursor != null) {
    			mCursor.close();
    			mCursor = null;
    		}
        	LOG.b("createList()::error=" + e.toString());
        }
		return false;
	}
	
	/** Get the rowid.
	 * @param cursorPos current position of cursor
	 */
	private int getRowId(final int cursorPos) 
	{
		// Column indexes below are positional: 0 row id, 1 type, 2 group key, 3 label, 4 title,
		// then 6 to 12; column 5 has no accessor here.
		return getIntField(cursorPos, 0);
	}
	
	/** Get the Type.
	 * @param cursorPos current position of cursor
	 */
	public final String getType(final int cursorPos)
	{
		return getStringField(cursorPos, 1);
	}
	
	/** Get the group.
	 * @param cursorPos current position of cursor
	 */
	public final String getGroupKey(final int cursorPos)
	{
		return getStringField(cursorPos, 2);
	}
	
	/** Get the label.
	 * @param cursorPos current position of cursor
	 */
	public final String getLabel(final int cursorPos)
	{
		return getStringField(cursorPos, 3);
	}

	/** Get the title.
	 * @param cursorPos current position of cursor
	 */
	@Override
	public final String getTitle(final int cursorPos)
	{
		return getStringField(cursorPos, 4);
	}
	
	/** Get the note count.
	 * @param cursorPos current position of cursor
	 */
	public final int getNoteCount(final int cursorPos) 
	{
		return getIntField(cursorPos, 6);
	}
	
	/** Get the child count.
	 * @param cursorPos current position of cursor
	 */
	public final int getChildCount(final int cursorPos) 
	{
		return getIntField(cursorPos, 7);
	}
	
	/** Get the expanded state.
	 * @param cursorPos current position of cursor
	 */
	public final boolean isExpanded(final int cursorPos) 
	{
		// Any stored value other than 1 reads as collapsed.
		return getIntField(cursorPos, 8) == 1;
	}
	
	/** Get the color.
	 * @param cursorPos current position of cursor
	 */
	public final String getColor(final int cursorPos) 
	{
		return getStringField(cursorPos, 9);
	}
	
	/** Get the icon name.
	 * @param cursorPos current position of cursor
	 */
	public final String getIconName(final int cursorPos) 
	{
		return getStringField(cursorPos, 10);
	}
	
	/** Get the tag.
	 * @param cursorPos current position of cursor
	 */
	public final String getTag(final int cursorPos) 
	{
		return getStringField(cursorPos, 11);
	}
	
	/** Get the flags.
	 * @param cursorPos current position of cursor
	 */
	public final int getFlags(final int cursorPos) 
	{
		return getIntField(cursorPos, 12);
	}
	
	/** Groups consecutive shortcuts of the same stack into one group
	 * @return List of shortcut groups
	 */	
	public final List<ShortcutGroup> groupRows()
	{
		// Walks rows in cursor order. Consecutive "Stack" rows with an equal group key fold into
		// the first such row, whose childCount counts them; every other row becomes its own group
		// with childCount 0. For example, types Stack A, Stack A, Note, Stack A give groups of 2,
		// 0 and 1.
		List<ShortcutGroup> newList = null;

		if (mCursor != null && mCursor.moveToFirst())
		{
			final int listCount = mCursor.getCount();
			newList = new ArrayList<ShortcutGroup>();

			String lastStackKey = null;  // to keep track of last grouping key found
			ShortcutGroup lastStackShortcutGroup = null; // to keep track of last stack group found
	
			for (int i = 0; i < listCount; ++i)
			{
				// Collect grouping key (if any)
				final String itemType = getType(i);

				// Stack shortcuts are grouped by their group key
				final String groupKey = "Stack".equals(itemType) ? getGroupKey(i) : null;
							
				// Add each group into the return list
				final ShortcutGroup newGroup = new ShortcutGroup(this);
				newGroup.rowId = getRowId(i);
				newGroup.index = i;
				newGroup.childCount = 0;
	
				boolean addNewGroup = true;
				if (groupKey != null)
				{
					// Only adjacent rows merge: a stack key that reappears after a non-stack row
					// starts a new group.
					if (lastStackShortcutGroup != null && groupKey.equals(lastStackKey))
					{
						// Current item belongs to the last found stack
						lastStackShortcutGroup.childCount++;
						// don't add this new group to the return list
						addNewGroup = false;
					}	
					else
					{
						// New stack found: use this one
						lastStackKey = groupKey;
						lastStackShortcutGroup = newGroup;
						newGroup.childCount = 1;
					}
				}
				else
					lastStackShortcutGroup = null;
				if (addNewGroup)					
					newList.add(newGroup);
			}
			// Only a non-empty cursor replaces the stored groups; an empty cursor leaves getGroup
			// reading the previous list.
			groups = newList;
		}
		else 
		{
			LOG.d("groupBy()::mCursor is empty");
			newList = new ArrayList<ShortcutGroup>();
		}		
		return newList;		
	}
	
	
	/** Return a group
	 * @return ShortcutGroup
	 */
	public final ShortcutGroup getGroup(final int cursorPos)
	{
		// Throws for an out-of-range position once groups exist; returns null before groupRows has
		// produced a list.
		return (groups != null) ? groups.get(cursorPos) : null;
	}
	
	/** Return 'groupCount'
	 * @return int
	 */
	public final int getGroupCount() 
	{
		// Always 0, whatever groupRows produced.
		return 0;
	}

}
