/*
 * Queries place rows from the notes provider, groups them into PlaceGroup lists, and reports row
 * counts. loadCursor must run first: it stores the grouping mode and fills the inherited mCursor,
 * sorted by PlaceSortOrder for that mode. buildGroups then walks mCursor and uses groupMode to
 * choose each row's group key. getItems rebuilds the groups on every call, while getGroups returns
 * the last built list. getTotalCount uses the open cursor when it can and otherwise asks the
 * provider's count URI.
 */
package com.evernote.ui.helper;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.TagUris;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A grouped note list
 *
 */
public class GroupedNoteList extends EntityHelper {

    private static final org.a.a.m log = LoggerFactory.getLogger(GroupedNoteList.class);

    /**
     * Holds the result of the last buildGroups call; each call replaces it, with an empty list
     * when there is no cursor or it has no rows.
     */
    protected ArrayList<PlaceGroup> groups = new ArrayList<PlaceGroup>();
    /**
     * Set by loadCursor and read by buildGroups to choose the grouping key.
     */
    protected int groupMode = 0;
    /**
     * Notes URI with "places/non_null" appended; getTotalCount appends "count" to it.
     */
    protected Uri placesUri = Notes.notesUri.buildUpon().appendPath("places").appendPath("non_null").build();


    @Override
    public final List getItems() {
        // Each call walks the whole cursor again and replaces the groups list.
        return this.buildGroups();
    }

    public GroupedNoteList(Context context) {
        super(context);
    }

    @Override
    public final boolean loadCursor(int mode, SearchSpec spec) {
        boolean success = true;
        this.closeAll();

        // groupMode is stored before the query so buildGroups later groups with the same mode used
        // for the sort order.
        this.groupMode = mode;
        Uri queryUri = this.placesUri;

        try {
            System.currentTimeMillis();
            mCursor = this.mContext.getContentResolver().query(queryUri, null, null, null, PlaceSortOrder.getSortOrder(mode));
            if (mCursor != null) {
                // moveToFirst also leaves the cursor on its first row.
                if (mCursor.moveToFirst() && mCursor.getCount() > 0) {
                    log.d("mCursor()::count=" + mCursor.getCount() + " coulncount=" + mCursor.getColumnCount());
                } else {
                    // query once more when the first result is empty
                    mCursor.close();
                    // The result of the second query is only logged: success stays true whether it
                    // returns rows, an empty cursor or null.
                    mCursor = this.mContext.getContentResolver().query(queryUri, null, null, null, PlaceSortOrder.getSortOrder(mode));
                    if (mCursor != null && mCursor.moveToFirst() && mCursor.getCount() > 0) {
                        log.d("backup query mCursor()::count=" + mCursor.getCount() + " coulncount=" + mCursor.getColumnCount());
                    }
                    success = true;
                }
            } else {
                // A null cursor from the provider is the only non-exception path that reports
                // failure.
                success = false;
            }
        } catch (Exception ex) {
            // On any exception the cursor is closed and set to null, so later calls see no cursor
            // rather than a half-loaded one.
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
            log.b("createList()::error=", ex);
            success = false;
        }
        return success;
    }

    @Override
    public final boolean handleUri(Uri uri) {
        return false;
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    /**
     * method to create a Place with a given position
     * 
     * @param position
     * @return
     */
    public final PlaceItem createGroup(int position) {
        // Column 0 and columns 1 and 2 are read as strings and column 3 as an int, all from the
        // row at position.
        return new PlaceItem(this, this.getStringField(position, 0), this.getStringField(position, 1), this.getStringField(position, 2), this.getIntField(position, 3));
    }

    /**
     * Get the number of items in the items list
     * @return
     */
    @Override
    public final int getTotalCount() {

        // use the count of the open cursor if there is one
        if (mCursor != null  && ! mCursor.isClosed()) {
            // If getCount throws, the error is logged and the method falls through to the count
            // query.
            try {
                return mCursor.getCount();
            }
            catch (Exception ex) {
                log.b("getCount() failed mCursor: ", ex);
            }
        }

        // otherwise query the count uri, which returns the count in the first column
        Cursor cursor = null;
        // The provider returns the count in the first column of the first row.
        Uri queryUri = placesUri.buildUpon().appendPath("count").build();
        try {

            cursor = mContext.getContentResolver().query(queryUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    return count;
                }
            }
            // A null or empty result gives 0, as does an exception; the finally block closes the
            // count cursor on every path, including the early return.
            return 0;
        } catch (Exception ex) {
            log.b("getCountBySql() : failed ", ex);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * delete an item with the position number in the group-list
     */
    @Override
    public final int deleteNoteAt(int position) {
        // The guid of the row at position selects the rows to delete, and the provider's
        // deleted-row count is returned.
        int deletedCount = mContext.getContentResolver().delete(TagUris.uri, "guid = '" + getGuid(position) + "'", null);
        log.d("delete::deletedCount"+deletedCount); 
        return deletedCount;
    }

    /**
     * Create the groups of the rows of the cursor
     */
    public final ArrayList<PlaceGroup> buildGroups() {

        log.a((Object) "groupBy()");
        long startTime = System.currentTimeMillis();
        String firstString = null;
        String currentLetter = null;
        LinkedHashMap<String, PlaceGroup> groupMap = null;

        // moveToFirst returns false on an empty cursor, which takes the else branch and yields an
        // empty list.
        if (this.mCursor != null && this.mCursor.moveToFirst()) {
            groupMap = new LinkedHashMap<String, PlaceGroup>();
            int cursorCount = this.mCursor.getCount();

            for (int i = 0; i < cursorCount; i++) {
                this.mCursor.moveToPosition(i);
                firstString = this.mCursor.getString(0);
                String count = this.mCursor.getString(2);
                // Modes 1, 2 and 5 to 8 use column 2 as the key, and modes 3 and 4 use the first
                // character of column 0. Any other mode uses a null key, so all rows fall into one
                // group.
                switch (this.groupMode) {
                    case 1:
                    case 2:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        currentLetter = count;
                        break;
                    case 3:
                    case 4:
                        currentLetter = firstString.substring(0, 1);
                        break;
                    default:
                        // Other modes give a null key.
                        currentLetter = null;
                        break;
                }
                if (currentLetter != null) {
                    // Lowercasing merges keys that differ only in case; for example, "Boston" and
                    // "berlin" in mode 3 both give "b".
                    currentLetter = currentLetter.toLowerCase();
                }
                // LinkedHashMap keeps groups in order of first appearance, which follows the
                // cursor's sort order. For example, keys a, b, a on rows 0 to 2 give [a: 0, 2]
                // then [b: 1].
                if (!groupMap.containsKey(currentLetter)) {
                    groupMap.put(currentLetter, new PlaceGroup(this, currentLetter));
                }
                groupMap.get(currentLetter).addPosition(i);
            }

            // Copies the map's values, in insertion order, into a new list.
            this.groups = new ArrayList<PlaceGroup>(groupMap.values());
            long timeTaken = System.currentTimeMillis() - startTime;
            log.a((Object) ("groupBy took" + timeTaken + "ms"));

            return (this.groups);
        } else {
            log.d("getGroupListChar()::cursor is empty");
            this.groups = new ArrayList<PlaceGroup>();
            return (this.groups);

        }
    }

    public final ArrayList<PlaceGroup> getGroups() {
        // No rebuild happens here, so the list is empty until buildGroups has run.
        return this.groups;
    }
}
