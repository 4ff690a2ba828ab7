/*
 * Exposes two parallel lists as a cursor over RecentlyViewedNotes.recentlyViewedNotesColumns. Row
 * n has keys[n] in column 0 and values[n] in column 1, both read as strings. The row count comes
 * from values alone, so keys must hold at least as many elements, or reading a row past its end
 * throws IndexOutOfBoundsException.
 */
package com.evernote.provider;

import android.database.AbstractCursor;

import com.evernote.publicinterface.RecentlyViewedNotes;

import java.util.ArrayList;

final class ListCursor extends AbstractCursor {
    ArrayList keys;
    ArrayList values;

    /**
     * The first argument becomes values and the second becomes keys.
     */
    ListCursor(ArrayList arrayList, ArrayList keys) {
        this.values = arrayList;
        this.keys = keys;
    }

    public final String[] getColumnNames() {
        return RecentlyViewedNotes.recentlyViewedNotesColumns;
    }

    public final int getCount() {
        return this.values.size();
    }

    public final double getDouble(int column) {
        return 0;
    }

    public final float getFloat(int column) {
        return 0;
    }

    public final int getInt(int column) {
        return 0;
    }

    public final long getLong(int column) {
        return 0;
    }

    public final short getShort(int column) {
        return 0;
    }

    /**
     * Reads at the current mPos. Elements must be Strings or the cast throws ClassCastException,
     * and columns past 1 yield null.
     */
    public final String getString(int column) {
        String string = null;
        switch (column) {
            case 0: {
                string = ((String) this.keys.get(this.mPos));
                break;
            }
            case 1: {
                string = ((String) this.values.get(this.mPos));
                break;
            }
            default: {
                break;
            }
        }
        return string;
    }

    /**
     * Reports null per list element, so a null key shows as a null column 0 just as getString
     * returns null for it.
     */
    public final boolean isNull(int column) {
        boolean isNull = false;
        switch (column) {
            case 0: {
                isNull = this.keys.get(this.mPos) == null;
                break;
            }
            case 1: {
                isNull = this.values.get(this.mPos) == null;
                break;
            }
            default: {
                break;
            }
        }
        return isNull;
    }
}
