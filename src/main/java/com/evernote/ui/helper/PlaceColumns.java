/*
 * Holds the place column names that PlaceSortOrder picks by index to build ORDER BY clauses.
 */
package com.evernote.ui.helper;

public final class PlaceColumns
{
    static final String[] columns;

    static
    {
        columns = new String[] { "city", "state", "country", "note_count", "country_note_count" };
    }

    public PlaceColumns()
    {
    }
}
