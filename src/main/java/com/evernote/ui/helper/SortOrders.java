/*
 * Turns a tag group mode into the ORDER BY text for the tag query: modes 1 and 5 sort names
 * ascending, 2 and 6 sort them descending, and any other mode gives null.
 */
package com.evernote.ui.helper;

public final class SortOrders {
    public static String getSortOrder(int groupMode2){

        String sort = null;
        TagColumns s = new TagColumns();
        switch (groupMode2) {
            case 1:
                sort = " UPPER (name) COLLATE LOCALIZED ASC";
                break;
            case 2:
                sort = " UPPER (name) COLLATE LOCALIZED DESC";
                break;
            case 3:
                // columns[3] is "note_count", so mode 3 yields "note_count ASC , UPPER (name) ..."
                // and the name breaks ties.
                sort = s.columns[3] + " ASC , "
                        +"UPPER (name) COLLATE LOCALIZED ASC";
                break;
            case 4:
                sort = s.columns[3] + " DESC , "
                        +"UPPER (name) COLLATE LOCALIZED ASC";
                break;
            case 5:
                sort = " UPPER (name) COLLATE LOCALIZED ASC";
                break;
            case 6:
                sort = " UPPER (name) COLLATE LOCALIZED DESC";
                break;
            default:
                break;
        }
        return sort;
    }
}
