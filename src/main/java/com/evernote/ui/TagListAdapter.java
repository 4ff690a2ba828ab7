/*
 * Cursor adapter for the tag list that ticks a row's checkbox when that row's name is in the
 * selected tag list. Both newView and bindView read the "name" column, set the checkbox from
 * TagEditDialogFragment.indexOfTag and store the lower-cased name in the view tag, so a row is
 * correct whether it was just created or recycled.
 */
package com.evernote.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.evernote.R;

import java.util.ArrayList;

public final class TagListAdapter extends SimpleCursorAdapter
{
    Context context;
    /**
     * Stored by reference, so the caller's later changes to the list show up the next time rows
     * are bound.
     */
    ArrayList<String> selectedTags;

    public TagListAdapter(Context paramContext, Cursor paramCursor, String[] from, int[] to, ArrayList<String> paramArrayList)
    {
        super(paramContext, R.layout.edit_tag_list_item, paramCursor, from, to, 0);
        this.context = paramContext;
        this.selectedTags = paramArrayList;
    }

    public final void bindView(View paramView, Context paramContext, Cursor paramCursor)
    {
        super.bindView(paramView, paramContext, paramCursor);
        String str = paramCursor.getString(paramCursor.getColumnIndex("name"));
        CheckBox localCheckBox = (CheckBox)paramView.findViewById(R.id.check);
        if (TagEditDialogFragment.indexOfTag(this.selectedTags, str) >= 0)
            localCheckBox.setChecked(true);
        else
            localCheckBox.setChecked(false);
        // The tag holds the lower-cased name, so "Work" becomes "work"; toLowerCase here uses the
        // default locale.
        paramView.setTag(str.toLowerCase());
    }

    public final View newView(Context paramContext, Cursor paramCursor, ViewGroup paramViewGroup)
    {
        View localView = super.newView(paramContext, paramCursor, paramViewGroup);
        String str = paramCursor.getString(paramCursor.getColumnIndex("name"));
        CheckBox localCheckBox = (CheckBox)localView.findViewById(R.id.check);
        if (TagEditDialogFragment.indexOfTag(this.selectedTags, str) >= 0)
            localCheckBox.setChecked(true);
        else
            localCheckBox.setChecked(false);
        localView.setTag(str.toLowerCase());
        return localView;
    }
}
