package com.evernote.ui.helper;

/**
 * CursorItemRef points at a position in a group cursor
 *
 */
public final class CursorItemRef
{
	
	/**
	 * Position within target.
	 */
	public NoteGroupCursor target;
	public int position;
    final NoteGroupCursor owner;

	public CursorItemRef(NoteGroupCursor noteGroupCursor,
			NoteGroupCursor theTargetCursor, int theOffset) {
        owner = noteGroupCursor;
		target = theTargetCursor;
		position = theOffset;			
	}
}
