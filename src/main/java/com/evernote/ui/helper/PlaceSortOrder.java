/*
 * Maps a numeric sort code to an SQL ORDER BY fragment for the place list. Codes 1 and 2 sort by
 * country_note_count, then note_count. Codes 3 and 4 sort by city, state, country, and codes 5 and
 * 6 by country, city, state. Codes 7 and 8 sort by country, then state. Odd codes ascend and even
 * codes descend, and any other code returns null.
 */
package com.evernote.ui.helper;

public final class PlaceSortOrder
{
    public PlaceSortOrder()
    {
    }

    public static String getSortOrder(int sortOrder)
    {
        String result = null;
        switch (sortOrder)
        {
        case 1:
            // Column names come from PlaceColumns by index, so code 1 yields "country_note_count
            // ASC, note_count ASC".
            result = PlaceColumns.columns[4] + " ASC, " + PlaceColumns.columns[3] + " ASC";
            break;
        case 2:
            result = PlaceColumns.columns[4] + " DESC, " + PlaceColumns.columns[3] + " DESC";
            break;
        case 3:
            // UPPER makes the name comparison case-insensitive, and COLLATE LOCALIZED is Android
            // SQLite's locale-aware collation.
            result = " UPPER (city) COLLATE LOCALIZED ASC, UPPER (state) COLLATE LOCALIZED ASC, UPPER (country) COLLATE LOCALIZED ASC";
            break;
        case 4:
            result = " UPPER (city) COLLATE LOCALIZED DESC, UPPER (state) COLLATE LOCALIZED DESC, UPPER (country) COLLATE LOCALIZED DESC";
            break;
        case 5:
            result = " UPPER (country) COLLATE LOCALIZED ASC, UPPER (city) COLLATE LOCALIZED ASC, UPPER (state) COLLATE LOCALIZED ASC";
            break;
        case 6:
            result = " UPPER (country) COLLATE LOCALIZED DESC, UPPER (city) COLLATE LOCALIZED DESC, UPPER (state) COLLATE LOCALIZED DESC";
            break;
        case 7:
            result = " UPPER (country) COLLATE LOCALIZED ASC, UPPER (state) COLLATE LOCALIZED ASC, UPPER (country) COLLATE LOCALIZED ASC";
            break;
        case 8:
            result = " UPPER (country) COLLATE LOCALIZED DESC, UPPER (state) COLLATE LOCALIZED DESC, UPPER (country) COLLATE LOCALIZED DESC";
            break;
        }
        return result;
    }
}
