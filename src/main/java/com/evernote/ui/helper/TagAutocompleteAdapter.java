/*
 * Supplies tag suggestions for an autocomplete field: convertToString turns a picked row into its
 * label text, and runQueryOnBackgroundThread builds the content query for the typed text. A filter
 * query provider, once set, takes priority; otherwise the linked notebook guid and the
 * linkedTagsOnly flag choose one of three URIs, each with its own projection, selection and
 * localized name sort. The typed text is upper-cased and given a trailing % so it matches as a
 * prefix.
 */
package com.evernote.ui.helper;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.Filterable;

import com.evernote.R;
import com.evernote.ui.TagEditDialogFragment;

public final class TagAutocompleteAdapter extends SimpleCursorAdapter
    implements Filterable
{

    Context mContext;
    String labelColumn;
    String linkedNotebookGuid;
    boolean linkedTagsOnly;

    /**
     * The first column name becomes the label read by convertToString; s is the linked notebook
     * guid, null for the plain tag query, and flag picks the BusinessTags query only when a guid
     * is given.
     */
    public TagAutocompleteAdapter(Context context, Cursor cursor, String as[], int ai[], String s, boolean flag)
    {
        super(context, R.layout.edit_tag_dropdown_item, cursor, as, ai, 0);
        mContext = context;
        linkedNotebookGuid = s;
        labelColumn = as[0];
        linkedTagsOnly = flag;
    }

    @Override
    public final CharSequence convertToString(Cursor cursor)
    {
        return cursor.getString(cursor.getColumnIndex(labelColumn));
    }

    @Override
    public final Cursor runQueryOnBackgroundThread(CharSequence charsequence)
    {
        Cursor cursor;
        String as[];
        String s;
        // A provider set with setFilterQueryProvider replaces all three built-in queries below.
        if(getFilterQueryProvider() != null)
        {
            cursor = getFilterQueryProvider().runQuery(charsequence);
        } else
        {
            as = null;
            if(linkedNotebookGuid == null)
            {
                // Null input drops the WHERE clause, so every tag row comes back sorted by name.
                if(charsequence != null)
                {
                    // Example: typing "wo" binds "WO%", so names beginning with wo match.
                    s = "name LIKE ?";
                    as = (new String[] {
                        (new StringBuilder()).append(charsequence.toString().toUpperCase()).append("%").toString()
                    });
                } else
                {
                    s = null;
                }
                cursor = mContext.getContentResolver().query(com.evernote.publicinterface.TagUris.uri, TagEditDialogFragment.TAG_PROJECTION, s, as, "name COLLATE LOCALIZED ASC");
            } else
            if(linkedTagsOnly)
            {
                // The name column is qualified with linked_tags_table here to match
                // LINKED_TAGS_PROJECTION and the sort order.
                if(charsequence != null)
                {
                    s = "linked_tags_table.name LIKE ?";
                    as = (new String[] {
                        (new StringBuilder()).append(charsequence.toString().toUpperCase()).append("%").toString()
                    });
                } else
                {
                    s = null;
                }
                cursor = mContext.getContentResolver().query(com.evernote.publicinterface.BusinessTags.uri, TagEditDialogFragment.LINKED_TAGS_PROJECTION, s, as, "linked_tags_table.name COLLATE LOCALIZED ASC");
            } else
            {
                String as1[];
                if(charsequence != null)
                {
                    // The guid is bound as a second argument so only that notebook's tags match;
                    // with null input the guid filter is dropped too and every row of the
                    // LinkedTags URI is returned.
                    s = "name LIKE ? AND linked_notebook_guid=?";
                    as1 = (new String[] {
                        (new StringBuilder()).append(charsequence.toString().toUpperCase()).append("%").toString(), linkedNotebookGuid
                    });
                } else
                {
                    as1 = null;
                    s = null;
                }
                cursor = mContext.getContentResolver().query(com.evernote.publicinterface.LinkedTags.uri, TagEditDialogFragment.TAG_PROJECTION, s, as1, "name COLLATE LOCALIZED ASC");
            }
        }
        return cursor;
    }
}
