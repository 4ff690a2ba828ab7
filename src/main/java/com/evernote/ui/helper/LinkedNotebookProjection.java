/*
 * Appends "permissions" and "linked_notebook_guid" after the inherited notebook-name columns. The
 * inherited column indexes stay unchanged.
 */
package com.evernote.ui.helper;

public final class LinkedNotebookProjection
  extends NotebookNameColumns
{
  public LinkedNotebookProjection()
  {
    String[] extendedColumns = new String[this.columns.length + 2];
    System.arraycopy(this.columns, 0, extendedColumns, 0, this.columns.length);
    extendedColumns[this.columns.length] = "permissions";
    extendedColumns[(this.columns.length + 1)] = "linked_notebook_guid";
    this.columns = extendedColumns;
  }
}
