package com.evernote.ui.helper;

/**
 * a timestamp with an index. 
 * 
 * 
 *
 */
final class IndexedTimestamp
{
	    /**
	     * The original position of this item
	     */
	    int index;
	    
	    /**
	     * The timestamp
	     */
	    long timestamp;

	    /**
	     * Timestamp -1 means not yet set.
	     */
	    public IndexedTimestamp(int index)
	    {
	        this.index = index;
	        this.timestamp = -1;
	    }
}
