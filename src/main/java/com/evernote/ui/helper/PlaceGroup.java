/*
 * A titled group of places that records, as a list of integers, the model positions PlacesAdapter
 * later hands to the model's createGroup. Positions are appended with addPosition, read back by
 * index with getPosition and counted with getItemCount. Groups order by title.
 */
package com.evernote.ui.helper;

import java.util.ArrayList;

public final class PlaceGroup extends PlaceItem
{
    final GroupedNoteList model2;

    public ArrayList<Integer> positions;

    public String title;

    @Override
    public final int compareTo(final Object comparedGroup)
    {
        return this.compareWith((SortableItem) comparedGroup);
    }

    public PlaceGroup(final GroupedNoteList model, final String title)
    {
        super(model);
        this.model2 = model;
        this.title = title;
    }

    @Override
    public final String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("title=").append(this.title);
        sb.append("itemCount=").append(this.positions.size());
        return sb.toString();
    }

    @Override
    public final int compareWith(final SortableItem other)
    {
        int result = 0;
        // A null or non-PlaceGroup argument compares as equal (0). Otherwise titles compare
        // lexicographically, so "Boston" sorts before "Denver".
        if (other != null && other instanceof PlaceGroup)
        {
            result = this.title.compareTo(((PlaceGroup) other).title);
        }
        return result;
    }

    public final void addPosition(final int pos)
    {
        // The list is created lazily, so a group that never received a position keeps positions
        // null.
        if (this.positions == null)
        {
            this.positions = new ArrayList<Integer>();
        }
        this.positions.add(Integer.valueOf(pos));
    }

    public final int getPosition(final int index)
    {
        int result = -1;
        // An out-of-range index returns -1 instead of throwing, for example index 3 of a
        // three-entry list.
        if (index >= 0 && index < this.positions.size())
        {
            result = this.positions.get(index).intValue();
        }
        return result;
    }

    public final int getItemCount()
    {
        int result = 0;
        // A group with no list yet counts as 0 items.
        if (this.positions == null)
        {
            result = 0;
        }
        else
        {
            result = this.positions.size();
        }
        return result;
    }
}
