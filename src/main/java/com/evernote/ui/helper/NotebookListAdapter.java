/*
 * Lists joined notebooks from the LinkedNotebooks provider and offers static lookups of single
 * rows by guid. getItems walks the main cursor, adds header rows and caches each guid's size and
 * offline state in notebookStates, which the full NotebookItem constructor later reads. createItem
 * builds a fuller item from the row at one position. getSortOrderClause turns a sort code into an
 * ORDER BY fragment. Every static helper closes its cursor in finally and returns false or null
 * when no row matches.
 */
package com.evernote.ui.helper;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import com.evernote.R;
import com.evernote.client.LinkedNotebookInfo;
import com.evernote.client.NotebookRestrictions;
import com.evernote.client.SyncService;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.LinkedNotebooks;

import java.util.ArrayList;
import java.util.List;

public class NotebookListAdapter extends NotebookList
{
    private static final org.a.a.m LOG = LoggerFactory.getLogger(NotebookListAdapter.class);

    @Override
	public NotebookItem2 getNotebook(final int position)
	{
		// Goes through createItem, so the result is null when the cursor is missing or the
		// position is out of range.
		return createItem(position);
	}

	public NotebookListAdapter(final Context context)
	{
		super(context);
		baseUri = LinkedNotebooks.CONTENT_URI;
		titleResId = R.string.joined_notebooks;

		countColumn = "notecount/false";
	    sizeColumn = "size/false";
	}

	/** Makes the items of this list; business notebooks use their own kind. */
	protected NotebookItem newItem()
	{
		return new NotebookItem(this);
	}

	protected NotebookItem newItem(String name, String guid, int count, boolean offline, String userName, int syncState,
			com.evernote.edam.type.NotebookRestrictions permissions, int usn, String notebookGuid, boolean dirty, int businessId)
	{
		// Unlike the no-argument form, this constructor also reads notebookStates.
		return new NotebookItem(this, name, guid, count, offline, userName, syncState, permissions, usn, notebookGuid, dirty, businessId);
	}

	public NotebookItem createItem(final int position)
	{
		if (mCursor == null || !mCursor.moveToPosition(position)) {
		    return null;
		}

		// Positions follow NotebookQueryColumns.COLUMNS: sync_mode at 4 becomes syncState, the
		// bitmask at 5 becomes restrictions, and a nonzero dirty at 8 becomes true. Index 9, past
		// that array, is read as businessId, so the cursor needs at least ten columns. offline is
		// always false.
		return newItem(mCursor.getString(0), mCursor.getString(1), mCursor.getInt(2), false, mCursor.getString(3), mCursor.getInt(4), NotebookRestrictions.toNotebookRestrictions(mCursor.getInt(5)), mCursor.getInt(6), mCursor.getString(7), (mCursor.getInt(8)!=0), mCursor.getInt(9));
	}

	@Override
	public List<? extends SortableItem> getItems()
	{
		// Replaces the items field with a new list on each call.
		items = new ArrayList<SortableItem>();
		
		// A missing or empty cursor gives an empty list with no title header, and headerCount
		// keeps its previous value.
		if (mCursor == null || !mCursor.moveToFirst()) {
		    return items;
		}
		final int count = mCursor.getCount();
	    final Resources res = mContext.getResources();
		
	    headerCount = 0;
		// Sort code 11 leaves out the title header and shows only per-user headers. Code 12 also
		// gets per-user headers but keeps the title.
		if (sortOrder != 11)
		{
			AllNotebooksHeader header = new AllNotebooksHeader(this);
			header.name = res.getString(titleResId);
			items.add(header);
			headerCount++;
		}
			
		String previousUser = "";
		
		for (int i = 0; i < count; i++) {
		    mCursor.moveToPosition(i);
			
			NotebookItem item = newItem();
			item.position = i;
			item.name = mCursor.getString(0);	// share_name
			// Set on every row but the last; the grouping branch below can also clear it at the
			// end of a user's group.
			item.notLast = i != count - 1;
			// The size row is keyed by its own guid at column 2, so sizes are matched by guid, not
			// by position. Only the first count rows of sizeCursor are visited.
			if (sizeCursor != null && sizeCursor.moveToPosition(i)) {
			    final String guid = sizeCursor.getString(2); // 0:size 2:guid
			    NotebookState state = notebookStates.get(guid);
			    if (state == null) {
			        state = new NotebookState();
			    }
                state.size = sizeCursor.getInt(0);
                // An existing state was updated in place, so it only needs to be put when it is
                // new.
                if (!notebookStates.containsKey(guid)) {
                    notebookStates.put(guid, state);
                }
			}
			
			{
	            final String guid = mCursor.getString(1);  // guid
	            NotebookState state = notebookStates.get(guid);
	            if (state == null) {
	                state = new NotebookState();
	            }
	            // A sync_mode of 2 is cached as offline. The full NotebookItem constructor copies
	            // it into cachedOffline.
	            state.offline = (mCursor.getInt(4) == 2);
	            if (!notebookStates.containsKey(guid)) {
	                notebookStates.put(guid, state);
	            }
			}
			
			// For codes 11 and 12, a header is added whenever user_name differs from the previous
			// row. For example, users A, A, B give: header A, item, item, header B, item.
			switch (sortOrder) {
			case 11:
			case 12:
			    String username = mCursor.getString(3);  // user_name
			    if (!previousUser.equals(username)) {
			        AllNotebooksHeader userheader = new AllNotebooksHeader(this);
			        userheader.name = username;
			        items.add(userheader);

			        headerCount++;
			        previousUser = username;
			    }
			    // Looks at the next row and clears notLast when the user changes there, so the
			    // last item of each group is marked. Leaving the cursor on i + 1 is harmless
			    // because the loop moves to position i at the start of each pass.
			    if (i + 1 < count) {
			        mCursor.moveToPosition(i + 1);
			        if (!(mCursor.getString(3)).equals(username)) {
			            item.notLast = false;
			        }
			    }
			    break;
			}

			items.add(item);
		}
	 
		return items;
	}

	@Override
	protected final String getSortOrderClause(final int sortOrder)
    {
	    // Any code not listed returns null.
	    String sortOrderClause = null;

	    switch (sortOrder) {
	    case 1:
	        sortOrderClause = " UPPER (share_name) COLLATE LOCALIZED ASC";
	        break;
	    case 2:
	        sortOrderClause = " UPPER (share_name) COLLATE LOCALIZED DESC";
	        break;
	    case 3:
	        // Column 2 of NotebookQueryColumns is note_count, so codes 3 and 4 sort by count and
	        // then by name ascending.
	        sortOrderClause = NotebookQueryColumns.COLUMNS[2] + " ASC , UPPER (share_name) COLLATE LOCALIZED ASC";
	        break;
	    case 4:
	        sortOrderClause = NotebookQueryColumns.COLUMNS[2] + " DESC , UPPER (share_name) COLLATE LOCALIZED ASC";
	        break;
	    case 11:
	        sortOrderClause = "UPPER(user_name)COLLATE LOCALIZED ASC, UPPER (share_name) COLLATE LOCALIZED ASC";
	        break;
	    case 12:
	        // Code 12 reverses both keys, while codes 3 and 4 keep names ascending.
	        sortOrderClause = "UPPER(user_name)COLLATE LOCALIZED DESC, UPPER (share_name) COLLATE LOCALIZED DESC";
	    }

	    return sortOrderClause;
    }

	public static boolean isNotebookWritable(final Context context, final String notebookLinkedGuid) {
		Cursor c = null;
		
		try {
			c = context.getContentResolver().query(
					LinkedNotebooks.CONTENT_URI, 
					new String[] {"permissions"}, 
					"guid=?", 
					new String[] { notebookLinkedGuid }, 
					null);
			
			// A missing row and a query exception both give false, so an unknown notebook counts
			// as not writable.
			if (c != null && c.moveToFirst()) {
				return NotebookRestrictions.isUsable(
						NotebookRestrictions.toNotebookRestrictions(c.getInt(0)));
			}
			
		} catch (Exception e) {
			LOG.b("Exception while checking if notebook is writable", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the notebook's shared permissions.
	 * 
	 * @return The shared notebook's permissions or null if unavailable.
	 */
	public static com.evernote.edam.type.NotebookRestrictions getNotebookPermissions(Context context, String notebookLinkedGuid) {
		Cursor c = null;
		
		try {
			c = context.getContentResolver().query(
					LinkedNotebooks.CONTENT_URI, 
					new String[] {"permissions"}, 
					"guid=?", 
					new String[] { notebookLinkedGuid }, 
					null);
			
			if (c != null && c.moveToFirst()) {
				return NotebookRestrictions.toNotebookRestrictions(c.getInt(0));
			}
		} catch (Exception e) {
			LOG.b("Exception while getting notebook permissions", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		// Null covers both no row and a failed query; callers cannot tell them apart.
		return null;
	}
	
	/**
	 * Returns the linked notebook's notebook guid.
	 * 
	 * @return The shared notebook's guid or null if unavailable.
	 */
	public static String getNotebookGuid(Context context, String notebookLinkedGuid) {
		String notebookGuid = null;
		
		Cursor c = null;
		
		// There is no catch here, so a query exception reaches the caller. An exception thrown by
		// close is swallowed.
		try {
			c = context.getContentResolver().query(
					LinkedNotebooks.CONTENT_URI,
					new String[] {"notebook_guid"},
					"guid = ?",
					new String[] {notebookLinkedGuid},
					null);
			
			if (c != null) {
				if (c.moveToFirst()) {
					notebookGuid = c.getString(0);
				}
			}
		} finally {
			try {
				if (c != null) {
					c.close();
				}
			} catch (Exception e) {
				// ignored
			}
		}
		
		return notebookGuid;
	}
	
    public static NotebookInfo getDirtyNotebook(final Context context, final String guid) {
        Cursor c = null;
        NotebookInfo info=null;
        try {
            // The projection is NotebookInfo.COLUMNS, read by index into its constructor. The
            // dirty flag is not filtered on, so any row with this guid is returned.
            c = context.getContentResolver().query(LinkedNotebooks.CONTENT_URI,
                    NotebookInfo.COLUMNS, "guid=?", new String[] { guid }, null);
            if (c != null && c.moveToFirst()) {
               info = new NotebookInfo(c.getString(0), c.getString(1), c.getString(2), c.getInt(3),
                       NotebookRestrictions.toNotebookRestrictions(c.getInt(4)), c.getInt(5), c.getString(6),
                       (c.getInt(7)!=0), c.getInt(8), c.getInt(9), c.getInt(10));
               return info;
            }
        } catch (Exception e) {
            LOG.b("Exception while getting notebook dirty", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
	
    /**
     * Returns the shared notebook's name
     * 
     * @return The shared notebook's name if available, or null if not available
     */
    public static String getLinkedNotebookName(final Context context, final String guid) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(LinkedNotebooks.CONTENT_URI,
                    new String[] { "share_name" }, "guid=?", new String[] { guid }, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            LOG.b("Exception while querying for notebook name", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    public static boolean isNotebookSynced(final Context context, final String guid) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(LinkedNotebooks.CONTENT_URI, new String[] { "share_name", "sync_mode" }, "guid=?", new String[] {guid}, null);
            if (c != null && c.moveToFirst()) {
                // A sync_mode of 0 or 4 counts as synced. Other values, including 2, which
                // getItems treats as offline, give false.
                if(
                		c.getInt(1) == 0 ||
                        c.getInt(1) == 4
                  ) {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            LOG.b("Exception while querying for isSynced", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }
    
    public static boolean hasNotebookWithName(final Context ctx, final String name) {
    	Cursor c = null;

    	try {
    		// The name is matched case-insensitively with lower(). "limit 1" is appended through
    		// the sort argument, so at most one row comes back. Query exceptions are not caught.
    		c = ctx.getContentResolver().query(
    				LinkedNotebooks.CONTENT_URI,
    				new String[] {"guid"},
    				"lower(share_name)=lower(?)",
    				new String[] {name},
    				"guid limit 1");

    		if (c != null && c.getCount() > 0) {
    			return true;
    		}
    	} finally {
    		if (c != null) {
    			c.close();
    		}
    	}

    	return false;
    }

    public static LinkedNotebookInfo getLinkedNotebookInfo(final Context context, final String guid) {
        Cursor c = null;
        LinkedNotebookInfo notebook=null;
        try {
            c = context.getContentResolver().query(
                    LinkedNotebooks.CONTENT_URI, SyncService.linkedNotebookColumns, "guid=?", new String[] { guid }, null);
            if (c != null && c.moveToFirst()) {
                notebook=new LinkedNotebookInfo(SyncService.readLinkedNotebook(c));
                // The name is read from index 10 of SyncService.linkedNotebookColumns, so this
                // index must change if that projection does.
                notebook.name=c.getString(10);
            }
        } catch (Exception e) {
            LOG.b("Exception while querying for notebook name", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return notebook;
    }
    
}
