package com.evernote.ui.helper;

//
// Implementors return the set of columns to include in
// content requests to the provider
//
public interface ColumnProvider
{
    /**
     * Columns to project in content queries.
     */
    abstract public String[] getColumns();
}
