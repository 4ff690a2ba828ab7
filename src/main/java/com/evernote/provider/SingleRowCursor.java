/*
 * Serves one row under Preferences.preferenceColumns whose value type is given by columnType. The
 * getters mostly ignore the column index. fillWindow picks one writer for the whole row from
 * columnType: getInt for types 1 and 2, longValue for type 3, and stringValue for anything else.
 */
package com.evernote.provider;

import android.database.AbstractCursor;
import android.database.CursorWindow;

import com.evernote.publicinterface.Preferences;

final class SingleRowCursor extends AbstractCursor
  {
    SingleRowCursor(int type, int intVal, long longVal, String stringVal)
    {
      this.columnType = type;
      this.intValue = intVal;
      this.longValue = longVal;
      this.stringValue = stringVal;
    }

    @Override
    public final String[] getColumnNames()
    {
      return Preferences.preferenceColumns;
    }

    @Override
    public final int getCount()
    {
      return 1;
    }

    /**
     * Column 0 reports columnType itself; every other column reports intValue.
     */
    @Override
    public final int getInt(int column)
    {
      int retVal = 0;

      switch (column)
        {
        case 0:
          retVal = this.columnType;
          break;

        case 1:
          retVal = this.intValue;
          break;

        default:
          retVal = this.intValue;
          break;
        }

      return retVal;
    }

    /**
     * Returns longValue for every column.
     */
    @Override
    public final long getLong(int column)
    {
      return this.longValue;
    }

    @Override
    public final short getShort(int column)
    {
      return 0;
    }

    @Override
    public final float getFloat(int column)
    {
      return 0;
    }

    @Override
    public final double getDouble(int column)
    {
      return 0.0;
    }

    /**
     * Returns stringValue for every column, null if the cursor was built with null.
     */
    @Override
    public final String getString(int column)
    {
      return this.stringValue;
    }

    @Override
    public final boolean isNull(int column)
    {
      return false;
    }

    /**
     * Fills the window with the single row only when position is 0, holding a window reference
     * until the finally block.
     */
    @Override
    public void fillWindow(int position, CursorWindow window)
    {
      if ((position < 0) || (position >= getCount()))
        return;

      window.acquireReference();

      try
        {
          int oldpos = this.mPos;
          // Setting mPos one before position lets the first moveToNext land on it; the old
          // position is restored after copying.
          this.mPos = (position - 1);
          window.clear();
          window.setStartPosition(position);
          int columnNum = getColumnCount();
          window.setNumColumns(columnNum);

          while ((moveToNext()) && (window.allocRow()))
            {
              // For example, with type 1 and intVal 7, column 0 gets 1 and every later column gets
              // 7. With type 3 and longVal 1000, every column gets 1000, and with any other type
              // every column gets the string.
              for (int i = 0; i < columnNum; i++)
                if ((this.columnType == 1) || (this.columnType == 2))
                  {
                    if (!window.putLong(getInt(i), this.mPos, i))
                      {
                        window.freeLastRow();
                        break;
                      }
                  }
                else if (this.columnType == 3)
                  {
                    if (!window.putLong(getLong(i), this.mPos, i))
                      {
                        window.freeLastRow();
                        break;
                      }
                  }
                else if (!window.putString(getString(i), this.mPos, i))
                  {
                    // A failed put drops the half-written row and leaves the column loop; with one
                    // row, the next moveToNext ends the outer loop.
                    window.freeLastRow();

                    break;
                  }
            }
          this.mPos = oldpos;
        }
      catch (IllegalStateException e)
      {
      }
      finally
      {
        window.releaseReference();
      }
    }

    final String stringValue;
    final int columnType;
    final long longValue;
    final int intValue;
  }
