/*
 * Presents three fixed values as a one-row cursor under the snippet column names, so code that
 * expects a query result can receive them without a database.
 */
package com.evernote.provider;

import android.database.AbstractCursor;

import com.evernote.publicinterface.NoteResourceColumns;

final class PublicRowCursor extends AbstractCursor
{
    final int intValue;
    final String stringValue;
    final String secondValue;

    PublicRowCursor(int intValue, String stringValue, String secondValue)
    {
        super();
        this.intValue = intValue;
        this.stringValue = stringValue;
        this.secondValue = secondValue;
    }

    public final String[] getColumnNames()
    {
        return NoteResourceColumns.snippetColumns;
    }

    /**
     * The cursor always has one row; as with any AbstractCursor the position starts before it, so
     * callers move to the first row before reading.
     */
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
        // Only column 2 has an integer value; every other index yields 0.
        switch (i)
        {
            case 2:
                return intValue;
            default:
                return 0;
        }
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
        String str;
        // Column 0 gives stringValue and column 1 gives secondValue; any other index gives null.
        switch (columnIndex)
        {
            case 0:
                str = stringValue;
                break;
            case 1:
                return secondValue;
            default:
                str = null;
                break;
        }
        return str;
    }

    public final boolean isNull(int i)
    {
        // Non-null is reported for every column, even where getString returns null.
        return false;
    }
}
