/*
 * Notebook column names, in the order getNotebook reads them by index.
 */
package com.evernote.ui.helper;

/**
 * Notebook column names.
 *
 **/
public final class NotebookProjection {
    protected static final String[] columns = {
            "name",
            "guid", "note_count",
            "stack", "offline",
            "published", "shared_notebook_ids",
            "dirty"
    };
}
