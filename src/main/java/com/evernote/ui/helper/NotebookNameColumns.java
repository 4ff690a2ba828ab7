/*
 * Extends the plain note column list with "notebook_name" as its last entry, copying the parent's
 * array into a new one that is one slot longer.
 */
package com.evernote.ui.helper;

/**
 * Note columns plus the notebook name column
 *
 */
public class NotebookNameColumns extends NoteColumns implements ExtendedColumnProvider
{

    public NotebookNameColumns() {
        super();
        String oldColumns[] = columns;
        String[] newColumns = new String[oldColumns.length + 1];
        System.arraycopy(columns, 0, newColumns, 0, columns.length);
        newColumns[columns.length] = "notebook_name";
        columns = newColumns;
    }

}
