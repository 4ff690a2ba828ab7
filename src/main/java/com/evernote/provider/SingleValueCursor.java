/*
 * One-row cursor under the snippet column names whose only value is the given string in column 0.
 * Every numeric getter returns zero, and every other string column returns null.
 */
package com.evernote.provider;

import android.database.AbstractCursor;

import com.evernote.publicinterface.NoteResourceColumns;

final class SingleValueCursor extends AbstractCursor
{
  final String value;
  SingleValueCursor(String value)
  {
    this.value = value;
  }

  public final String[] getColumnNames()
  {
    return NoteResourceColumns.snippetColumns;
  }

  public final int getCount()
  {
    return 1;
  }

  public final double getDouble(int i)
  {
    return 0.0D;
  }

  public final float getFloat(int i)
  {
    return 0.0F;
  }

  public final int getInt(int i)
  {
    return 0;
  }

  public final long getLong(int i)
  {
    return 0L;
  }

  public final short getShort(int i)
  {
    return 0;
  }

  public final String getString(int columnIndex)
  {
    switch (columnIndex)
    {
    case 0:
      return value;
    default:
      return null;
    }
  }

  /**
   * Non-null is reported for every column, including those whose getString returns null.
   */
  public final boolean isNull(int i)
  {
    return false;
  }
}
