/*
 * Factory whose create returns a new LinkedNotebookProjection each call.
 */
package com.evernote.ui.helper;

public final class ListModelFactory
  extends NoteSortHelper
{
  public static ColumnProvider create()
  {
    return new LinkedNotebookProjection();
  }
}
