/*
 * Loads notebook rows from the notebooks content provider and builds them into a flat or
 * stack-grouped list of items. loadCursor fills mCursor with notebook rows in the order from
 * getSortOrderClause and records the sort code. prepareAt fills sizeCursor with per-notebook
 * sizes. getItems then walks both cursors and stores each notebook's size and offline flag in
 * notebookStates, keyed by guid. getNotebook, getNotebookState, getNoteCount, prepare and release
 * read or reset that map. Static helpers run single-notebook lookups against Notebooks.CONTENT_URI
 * and close their cursors in finally blocks.
 */
package com.evernote.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.Notebooks;
import com.evernote.publicinterface.ShortcutUris;

import org.a.a.m;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Class that loads all the notebooks.
 **/
public class NotebookList extends EntityHelper
        implements Expandable
{
    private static final m LOG = LoggerFactory.getLogger(NotebookList.class.getSimpleName());
    /**
     * Per-guid size and offline flags. Entries are created in getItems and kept across reloads, so
     * a notebook no longer in the cursor keeps its old entry.
     */
    protected ConcurrentHashMap<String, NotebookState> notebookStates = new ConcurrentHashMap();
    /**
     * getItems reads the size from column 0 and the guid from column 2 of this cursor.
     */
    protected Cursor sizeCursor;
    /**
     * Replaced with a new list on each getItems call. It holds the all-notebooks header, then
     * notebooks and stack groups in cursor order.
     */
    protected List<SortableItem> items = new ArrayList();
    /**
     * Counts the non-notebook rows, which are the all-notebooks header plus one per stack group
     * created. getItemCount adds it to the cursor count. getItems sets it only when the cursor has
     * rows, so an empty load leaves the previous value.
     */
    protected int headerCount = 0;
    /**
     * Recorded by loadCursor; getItems groups notebooks into stacks only when it is 1 or 2.
     */
    protected int sortOrder = 0;
    protected int titleResId = 0;
    protected Object lock = new Object();
    protected Uri baseUri = Notebooks.CONTENT_URI;
    /**
     * Path segment appended to baseUri for the notebook query in loadCursor; sizeColumn plays the
     * same role for prepareAt.
     */
    protected String countColumn = "notecount";
    protected String sizeColumn = "size";

    public NotebookList(Context context)
    {
        super(context);
        this.titleResId = R.string.my_notebooks;
    }

    /**
     * Maps a sort code to an ORDER BY clause. Codes 1 and 2 sort by stack then name, codes 3 and 4
     * by note count, and codes 5 and 6 by name only. Any other code yields null, so the provider's
     * default order applies.
     */
    protected String getSortOrderClause(int sort){
	String sortOrderClause = null;
        switch (sort) {
            case 1:
                // A notebook "Plan" in stack "Work" sorts under the key "WORK PLAN", while an
                // unstacked notebook sorts by its own name. This keeps notebooks of one stack next
                // to each other, which the grouping in getItems depends on.
                sortOrderClause = " UPPER (CASE WHEN (stack IS NOT NULL AND stack <> \"\") THEN stack || ' ' || name ELSE name END) COLLATE LOCALIZED ASC, UPPER (name) COLLATE LOCALIZED ASC";
                break;
            case 2:
                sortOrderClause = " UPPER (CASE WHEN (stack IS NOT NULL AND stack <> \"\") THEN stack || ' ' || name ELSE name END) COLLATE LOCALIZED DESC, UPPER (name) COLLATE LOCALIZED DESC";
                break;
            case 3:
                // NotebookProjection.columns[2] is note_count, so codes 3 and 4 order by note
                // count and break ties by name ascending.
                sortOrderClause = NotebookProjection.columns[2] + " ASC , UPPER (name) COLLATE LOCALIZED ASC";
                break;
            case 4:
                sortOrderClause = NotebookProjection.columns[2] + " DESC , UPPER (name) COLLATE LOCALIZED ASC";
                break;
            case 5:
                sortOrderClause = " UPPER (name) COLLATE LOCALIZED ASC";
                break;
            case 6:
                sortOrderClause = " UPPER (name) COLLATE LOCALIZED DESC";
                break;
            default:
                sortOrderClause = null;
        }
	return sortOrderClause;
    }
    /**
     * Stores the sort code before querying, so getItems groups by it even if the query fails.
     * Returns true whenever the query does not throw, even if it returns a null cursor.
     */
    @Override
    public final boolean loadCursor(int sort, SearchSpec search)
    {
        boolean notesLoadedProperly = false;

        if (sort > 0 || sort <= 6) {
            // save sort order
            sortOrder = sort;
            Uri uri = baseUri.buildUpon().appendEncodedPath(countColumn).build();
            try {
                // The previous cursor is closed before being replaced, so repeated loads do not
                // leave cursors open.
                if (mCursor != null && !mCursor.isClosed()) {
                    mCursor.close();
                }
                System.currentTimeMillis();
                mCursor = this.mContext.getContentResolver().query(uri, null, null, null, getSortOrderClause(sort));
                notesLoadedProperly = true;
            } catch (Exception e) {
                // close off bad cursor
                if (mCursor != null) {
                    mCursor.close();
                    mCursor = null;
                }
                LOG.b("createList()::error", e);
            }
        }
        return notesLoadedProperly;
    }

    /**
     * Loads the size cursor with the same sort clauses, but does not change sortOrder. On failure
     * sizeCursor becomes null and getItems then skips size updates.
     */
    @Override
    public final boolean prepareAt(int sort, SearchSpec search)
    {
        boolean notesLoadedProperly = false;
        Uri uri = baseUri.buildUpon().appendEncodedPath(sizeColumn).build();
        try {
            if (sizeCursor != null && !sizeCursor.isClosed()) {
                sizeCursor.close();
            }
            System.currentTimeMillis();
            sizeCursor = mContext.getContentResolver().query(uri, null, null, null, getSortOrderClause(sort));
            notesLoadedProperly = true;
        } catch (Exception e) {
            // close off bad cursor
            if (sizeCursor != null) {
                sizeCursor.close();
                sizeCursor = null;
            }
            LOG.b("createList()::error", e);
        }
        return notesLoadedProperly;
    }

    @Override
    public final boolean handleUri(Uri u)
    {
        return false;
    }

    /**
     * Get the number of notebooks this list contains.
     **/
    @Override
    public final int getTotalCount()
    {
        // first try to count using a record set
        if ((mCursor != null) && (!mCursor.isClosed())) {
            try {
                return mCursor.getCount();
            } catch (Exception e) {
                LOG.b("getCount() failed mCursor: " , e);
            }
        }

        // fall back to querying the count
        Uri countUri = baseUri.buildUpon().appendEncodedPath("count").build();
        Cursor countCursor = null;
        try {
            try {
                // grab the count record set
                countCursor = mContext.getContentResolver().query(countUri, null, null, null, null);
                // if we have records...
                if (countCursor != null) {
                    if (countCursor.moveToFirst()) {
                        return countCursor.getInt(0);
                    }
                }
            } catch (Exception e) {
                LOG.b("getCountBySql() : failed " , e);
            }
        } finally {
            // close off the cursor if it's still open
            if (countCursor != null)
                countCursor.close();
        }

        return 0;
    }

    @Override
    public final boolean requeryAll()
    {
        boolean requeryPerformed = false;
        try {
            System.currentTimeMillis();
            // Replaces mCursor with a cursor holding only the guid column of every notebook. The
            // method returns true for any non-null result, even an empty one.
            mCursor = mContext.getContentResolver().query(baseUri, new String[] { "guid" }, null, null, null);

            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    mCursor.getCount();
                }
                requeryPerformed = true;
            }
        } catch (Exception e) {
            // close off bad cursor
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
            LOG.b("createList()::error=", e);
        }

        return requeryPerformed;
    }

    /**
     * Delete the notebook at the given position and its shortcut.
     *
     * @return The number of deleted notebooks.
     **/
    @Override
    public final int deleteNoteAt(int index)
    {
        // The guid comes from row index of mCursor, so index counts notebook rows only, without
        // header or stack rows.
        int x = mContext.getContentResolver().delete(baseUri, "guid = ?",
                new String[] { String.valueOf(getGuid(index)) });

        if (x > 0) {
            // delete the associated shortcut
            if (mContext.getContentResolver().delete(ShortcutUris.CONTENT_URI, "shortcut_type=? AND identifier=?",
                    new String[] {
                            "Notebook", getGuid(index)
                    }) > 0){
                // The shortcut timestamp, notebook cache reload and broadcast happen only when a
                // shortcut row was actually deleted and account info is present.
                if (accountInfo != null){
                    accountInfo.setLastShortcutsUpdate(System.currentTimeMillis());
                    Evernote.loadNotebookCache(mContext, true);
                    // broadcast that the shortcuts changed
                    Intent intent = new Intent("com.evernote.action.SHORTCUTS_UPDATED");
                    mContext.sendBroadcast(intent);
                }
            }
        }
        return x;
    }

    /**
     * Get item count.
     *
     * @return The number of notebooks plus the header rows.
     **/
    @Override
    public final int getItemCount()
    {
        // Example: 10 notebooks in 2 stacks under sort 1 give headerCount 3, so the count is 13.
        // Before any load it is 0.
        return (this.mCursor == null) ? 0 : this.mCursor.getCount() + this.headerCount;
    }

    /**
     * Get list size.
     *
     * @return The number of top level items.
     **/
    @Override
    public final int getRowCount()
    {
        return this.items.size();
    }

    /**
     * Build the items.
     *
     * @return A list of items (notebooks or stacks).
     */
    @Override
    public List<? extends SortableItem> getItems()
    {
        // nothing in the cursor, just return with empty items list
        this.items = new ArrayList();
        // items is reset before the empty check, so an empty or missing cursor yields an empty
        // list and no header.
        if ((this.mCursor == null) || (!this.mCursor.moveToFirst())) {
            // nothing to do
            return this.items;
        }

        int numberNotebooks = this.mCursor.getCount();
        Resources resources = this.mContext.getResources();

        // all notebooks header
        AllNotebooksHeader header = new AllNotebooksHeader(this);
        header.name = resources.getString(this.titleResId);
        items.add(header);
        this.headerCount = 1;

        // add to the array of notebooks
        for (int x = 0; x < numberNotebooks; x++) {
            // set cursor to the position requested
            this.mCursor.moveToPosition(x);
            // always a notebook item
            NotebookItem2 item = new NotebookItem2(this);
            item.position = x;

            // Each size is stored under the guid from its own sizeCursor row. The size lands on
            // the right notebook even though it is read at the same index as the notebook row.
            if (sizeCursor != null &&  sizeCursor.moveToPosition(x)) {
                String guid = sizeCursor.getString(2);
                NotebookState notebookState = notebookStates.get(guid);
                // The state object is looked up or created and then changed in place; it is put
                // into the map only when new, so existing entries are updated without being
                // replaced.
                if (notebookState == null) {
                    notebookState = new NotebookState();
                }
                notebookState.size = (sizeCursor.getInt(0));
                // add overall cached status of notebooks
                if(!notebookStates.containsKey(guid)) {
                    notebookStates.put(guid, notebookState);
                }
            }
            // the notebook cursor record
            String guid = mCursor.getString(1);
            NotebookState notebookState = notebookStates.get(guid);
            if (notebookState == null) {
                notebookState = new NotebookState();
            }
            // Column 4 is the offline flag. This overwrites any value set by prepare or release
            // for notebooks in the cursor.
            notebookState.offline = mCursor.getInt(4) > 0;

            // add overall cached status of notebooks
            if(!notebookStates.containsKey(guid)) {
                notebookStates.put(guid, notebookState);
            }

            // set properties
            item.name = this.mCursor.getString(0);

            // False only for the final cursor row; with 5 rows, only x equal to 4 gets notLast
            // false.
            item.notLast = (x != numberNotebooks - 1);

            // if asked to sort by name and stack
            switch (this.sortOrder) {
                case 1:
                case 2:
                    // get stack name
                    String stackName = this.mCursor.getString(3);

                    // An empty or null stack name keeps the notebook at the top level even in
                    // stack sorts.
                    if (!TextUtils.isEmpty(stackName)) {
                        // check to see if we already have this stack in the list
                        SortableItem preceedingItem = items.get(items.size() - 1);

                        // if preceeding item is not the same stack, add a new stack
                        if ((!(preceedingItem instanceof StackGroup)) ||
                                !(((StackGroup) preceedingItem).name.toUpperCase()
                                        .equals(stackName.toUpperCase()))){
                            // create a new stack
                            StackGroup newStack = new StackGroup(this);
                            // Stack rows always get notLast true, unlike notebook rows.
                            newStack.notLast = true;
                            newStack.name = stackName;
                            items.add(newStack);
                            headerCount++;
                        }
                        // add the notebook to the stack we just ensured is last
                        ((StackGroup)items.get(items.size() - 1)).children.add(item);
                        ((StackGroup)items.get(items.size() - 1)).noteCount += this.mCursor.getInt(2);
                    } else {
                        // no stack so add as top level item
                        items.add(item);
                    }

                    break;
                // Outside sorts 1 and 2, every notebook becomes a top-level item and headerCount
                // stays 1.
                default:
                    // add as top level item
                    items.add(item);
            }

        }
        return this.items;
    }

    /**
     * Builds a full notebook from cursor row position, reading columns 0 to 7 in
     * NotebookProjection order. Size and cachedOffline are filled only for guids already recorded
     * by getItems; otherwise they stay 0 and false. Returns null when there is no cursor or the
     * position is out of range.
     */
    public NotebookItem2 getNotebook(int position)
    {
        // Build a notebook item from the cursor row.
        NotebookItem2 notebook = null;
        if ((mCursor != null) && (mCursor.moveToPosition(position))) {
            notebook = new NotebookItem2(this);
            notebook.name = mCursor.getString(0);
            notebook.guid = mCursor.getString(1);
            notebook.noteCount = mCursor.getInt(2);
            notebook.stack = mCursor.getString(3);
            notebook.offline = (mCursor.getInt(4) > 0);
            notebook.published = mCursor.getInt(5) > 0;
            notebook.sharedCount = mCursor.getInt(6);
            notebook.dirty = (mCursor.getInt(7) != 0);
            if (notebookStates.containsKey(notebook.guid)) {
                notebook.size = notebookStates.get(notebook.guid).size;
                notebook.cachedOffline = notebookStates.get(notebook.guid).offline;
            }
        }
        return notebook;
    }

    @Override
    public final String getName(int position)
    {
        // getName and getGuid move the shared cursor, so later positional reads must reposition
        // it, as each method here does.
        return ((mCursor != null) && (mCursor.moveToPosition(position))) ? mCursor.getString(0) : null;
    }

    @Override
    public final String getGuid(int position)
    {
        return ((mCursor != null) && (mCursor.moveToPosition(position))) ? mCursor.getString(1) : null;
    }

    /**
     * Returns null when no notebook has the guid or when the query throws.
     */
    public static String getNotebookName(Context context, String guid)
    {
        Cursor c = null;
        String nbName = null;
        try {
            c = context.getContentResolver().query(Notebooks.CONTENT_URI,
                    new String[] {
                            "name"
                    }, "guid=?", new String[] {
                        guid
                    }, null);
            if ((c != null) && (c.moveToFirst())) {
                nbName = c.getString(0);
                LOG.a("getNotebookName: nbGuid =[" + guid + "] nbName =" + nbName);
            } else {
                LOG.a("getNotebookName: nbGuid =[" + guid + "] null");
            }
        }  catch (Exception e) {
            LOG.b("getNotebookName:Exception while querying for notebook name" , e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return nbName;
    }

    /**
     * Published takes precedence over sharing: published 1 with shared_notebook_ids 2 gives WORLD.
     * A found row with neither gives PRIVATE. NONE means no row was found or the query threw.
     */
    public static NotebookShareStatus getNotebookShareStatus(Context activity, String guid)
    {
        Cursor c = null;
        try {
            c = activity.getContentResolver().query(Notebooks.CONTENT_URI,
                    new String[] {
                            "published",
                            "shared_notebook_ids"
                    }, "guid=?", new String[] {
                        guid
                    }, null);
            if ((c != null) && (c.moveToFirst())) {
                if (c.getInt(0) > 0)
                    return NotebookShareStatus.WORLD;
                if (c.getInt(1) > 0)
                    return NotebookShareStatus.SHARED;
                return NotebookShareStatus.PRIVATE;
            }
        }  catch (Exception e) {
            LOG.b("Exception while querying for notebook shared status", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return NotebookShareStatus.NONE;
    }

    /**
     * The lower() on both sides makes the name match case-insensitive. The "limit 1" in the sort
     * argument caps the result at one row. There is no catch here, so a query exception reaches
     * the caller, though the cursor is still closed.
     */
    public static boolean hasNotebookName(Context activity, String notebookName)
    {
        Cursor c = null;
        try {
            c = activity.getContentResolver().query(Notebooks.CONTENT_URI,
                    new String[] {
                            "guid"
                    }, "lower(name)=lower(?)", new String[] {
                        notebookName
                    }, "guid limit 1");
            if (c != null) {
                if (c.getCount() > 0) {
                    return true;
                }
            }
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns null when no notebook has the guid or when the query throws. A dirty value of any
     * non-zero number means dirty.
     */
    public static NotebookDirtyState getNotebookDirtyState(Context activity, String guid)
    {
        Cursor c = null;
        NotebookDirtyState state = null;
        try {
            c = activity.getContentResolver().query(Notebooks.CONTENT_URI,
                    new String[] {
                            "rowid", "name", "dirty"
                    }, "guid=?", new String[] {
                        guid
                    }, null);
            if ((c != null) && (c.moveToFirst())) {
                state = new NotebookDirtyState();
                state.rowId = c.getInt(0);
                state.name = c.getString(1);
                state.guid = guid;
                state.dirty = (c.getInt(2) != 0);
            }
        }  catch (Exception e) {
            LOG.b("Exception while getting notebook dirty", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return state;
    }

    /**
     * Unlike hasNotebookName, the stack match is exact and case-sensitive. Query exceptions reach
     * the caller.
     */
    public static boolean hasStack(Context activity, String stackName)
    {
        Cursor c = null;
        try {
            c = activity.getContentResolver().query(Notebooks.CONTENT_URI,
                    new String[] {
                            "guid"
                    }, "stack=?", new String[] {
                        stackName
                    }, "guid limit 1");
            if (c != null) {
                if (c.getCount() > 0) {
                    return true;
                }
            }
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Returns null for a guid that getItems has not yet recorded.
     */
    public final NotebookState getNotebookState(String guid){
        return this.notebookStates.get(guid);
    }

    @Override
    public final int getNoteCount(){
        int noteCount = 0;
        for(NotebookState item : notebookStates.values()){
            noteCount += (item.offline ? 1 : 0);
        }
        return noteCount;
    }

    /**
     * prepare and release set the offline flag on every recorded state to true or false. The next
     * getItems replaces it from column 4 for each notebook in the cursor.
     */
    @Override
    public final void prepare(){
        for (String guid : notebookStates.keySet()){
            notebookStates.get(guid).offline = true;
        }
    }

    @Override
    public final void release(){
        for (String guid : notebookStates.keySet()){
            notebookStates.get(guid).offline = false;
        }
    }

}
