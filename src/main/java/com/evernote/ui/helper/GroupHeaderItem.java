package com.evernote.ui.helper;

/**
 * a sortable header with item count
 *
 */
public final class GroupHeaderItem extends SortableItem
{
	/**
	 * Header for a run of itemCount rows from startOffset; kind 1 marks a plain header.
	 */
	public String title;
	public int startOffset = -1;
	public int itemCount = 0;
	public boolean visible;
	public boolean collapsed;
	public int sectionIndex = 0;
	public int kind;
	public int span;

    final NoteGroupCursor owner;

	/**
	 * compare two header
	 */
	@Override
	public final int compareTo(Object object) {
		return compareOffsets((SortableItem)object);
	}

	/**
	 * compare this GroupHeaderItem to item
	 * @param item
	 * @return
	 */
	private int compareOffsets(SortableItem item) {
		
		GroupHeaderItem other;
		int catchval;
		
		if (item != null && item instanceof GroupHeaderItem) {
			other = (GroupHeaderItem) item;
			// Example: offset 3, span 2 against offset 4, span 0 gives 5 - 4 = 1, so this header
			// sorts after.
			catchval = (startOffset+span) -  (other.startOffset+other.span);
			return catchval;
		}
		
		return 0;		
	}

	/**
	 * constructor for a group or kind as it is called
	 *
	 * @param title
	 * @param startOffset
	 * @param itemCount
	 */
    public GroupHeaderItem(NoteGroupCursor parentCursor, String title, int startOffset, int itemCount)
	{
        super(parentCursor);
        owner = parentCursor;
		kind = 0;
		this.title = title;
		this.startOffset = startOffset;
		this.itemCount = itemCount;
	}

    /**
     * Header with no rows, at offset 0, with kind 1.
     */
    public GroupHeaderItem(NoteGroupCursor parentCursor, String title) {
        this(parentCursor, title, 0, 0);
		kind = 1;
	}
	public final boolean isHeader() {
		return kind == 1;
	}

    /**
     * turn header into a string
     *
     * @return
     */
    @Override
    public final String toString() {
        return (new StringBuilder())
                .append("title=").append(title)
                .append(" startOffset=").append(startOffset)
                .append(" itemCount=").append(itemCount)
                .toString();
    }

}
