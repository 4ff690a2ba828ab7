package com.evernote.ui.helper;

/**
 * Columns of the search suggestion entries.
 */
public final class SearchColumns
{

    /**
     * Order matters: SearchAdapter reads these columns by index 0, 1 and 2.
     */
    public static final String[] columns = { "type", "name", "query" };
}
