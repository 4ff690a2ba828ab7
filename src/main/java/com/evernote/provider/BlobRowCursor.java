/*
 * Serves one fixed row of image data through the Android Cursor interface, under the column names
 * in ImageColumns.columns. Columns 0 and 1 hold the two ints and column 2 holds the byte array.
 * The getters read the three final fields directly. fillWindow copies the same row into a
 * CursorWindow through those getters, moving mPos for the copy and restoring it afterwards.
 */
package com.evernote.provider;

import android.database.AbstractCursor;
import android.database.CursorWindow;

import com.evernote.publicinterface.ImageColumns;

final class BlobRowCursor extends AbstractCursor
  {
    BlobRowCursor(int intValue1, int intValue2, byte[] blob)
    {
      this.firstInt = intValue1;
      this.secondInt = intValue2;
      this.blobValue = blob;
    }

    @Override
    public final String[] getColumnNames()
    {
      return ImageColumns.columns;
    }

    @Override
    public final int getCount()
    {
      return 1;
    }

    /**
     * Columns 0 and 1 return the two ints. Any other column, including the blob column 2, yields
     * 0.
     */
    @Override
    public final int getInt(int column)
    {
      int retVal = 0;

      switch (column)
        {
        case 0:
          retVal = this.firstInt;
          break;

        case 1:
          retVal = this.secondInt;
        }

      return retVal;
    }

    /**
     * Widens the same two ints, so getLong(1) on a cursor built as (640, 480, bytes) returns 480L.
     */
    @Override
    public final long getLong(int column)
    {
      long retVal = 0L;

      switch (column)
        {
        case 0:
          retVal = this.firstInt;
          break;

        case 1:
          retVal = this.secondInt;
        }

      return retVal;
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

    @Override
    public final String getString(int column)
    {
      return null;
    }

    /**
     * Only column 2 returns the stored array reference; every other column yields null.
     */
    @Override
    public final byte[] getBlob(int column)
    {
      byte[] retVal = null;
      if (column == 2)
        retVal = this.blobValue;
      return retVal;
    }

    @Override
    public final boolean isNull(int column)
    {
      return false;
    }

    /**
     * Copies the single row into the window only when position is 0; any other position leaves the
     * window untouched.
     */
    @Override
    public final void fillWindow(int position, CursorWindow window)
    {
      if ((position < 0) || (position >= getCount()))
        return;

      // The reference taken here is released in finally, so it is dropped even when a put throws
      // IllegalStateException.
      window.acquireReference();

      try
        {
          int oldpos = this.mPos;
          // Starting one before position makes the first moveToNext land exactly on position; the
          // saved mPos is put back after copying.
          this.mPos = (position - 1);
          window.clear();
          window.setStartPosition(position);
          int columnNum = getColumnCount();
          window.setNumColumns(columnNum);

          // With getCount of 1 this body runs at most once. A failed put frees the half-written
          // row and leaves the column loop, and the next moveToNext ends the outer loop.
          while ((moveToNext()) && (window.allocRow()))
            {
              for (int i = 0; i < columnNum; i++)
                if ((i == 0) || (i == 1))
                  {
                    // The two int columns are stored in the window as longs; every other column is
                    // written as a blob.
                    if (!window.putLong(getInt(i), this.mPos, i))
                      {
                        window.freeLastRow();
                        break;
                      }
                  }
                else if (!window.putBlob(getBlob(i), this.mPos, i))
                  {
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

    final int firstInt;
    final int secondInt;
    final byte[] blobValue;
  }
