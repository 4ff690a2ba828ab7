/*
 * Supplies a fixed list of note column names for provider queries. The list is built in the
 * constructor and kept in a protected field so that subclasses can extend it.
 */
package com.evernote.ui.helper;

/**
 * Container of note columns
 *
 */
public class NoteColumns implements ColumnProvider
{
	/**
	 * NotebookNameColumns replaces this array in its constructor.
	 */
	protected String [] columns = null;
	
	public NoteColumns()
	{
        columns = new String[] {"guid", "title",
                "created", "updated",
                "latitude", "longitude",
                "altitude", "usn",
                "author", "city",
                "country", "source",
                "source_url", "state",
                "dirty", "notebook_guid",
                "content_class", "content_length",
                "cached", "task_due_date",
                "task_complete_date",  "task_date",
                "thumbnail_mime", "resource_count",
                "has_multiple_mime_types", "thumbnail_usn",
                "snippet"};
	}
	
	@Override
	public final String[] getColumns()
	{
		// Returns the field itself, so any change a caller makes to the array shows up in later
		// calls.
		return columns;
	}

}
