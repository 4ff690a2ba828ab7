/*
 * Represents one place row with its city, state, country and note count, tied to a
 * GroupedNoteList. compareWith here always returns 0, so sorting treats every plain item as equal.
 * PlaceGroup overrides it to order by title.
 */
package com.evernote.ui.helper;

public class PlaceItem extends SortableItem
{
    final GroupedNoteList model;

    public String city;

    public String country;

    public int noteCount;

    public String state;

    @Override
    public int compareTo(final Object other)
    {
        return this.compareWith((SortableItem) other);
    }

    public PlaceItem(final GroupedNoteList model, final String city, final String state, final String country,
            final int noteCount)
    {
        super(model);
        this.model = model;
        this.city = city;
        this.state = state;
        this.country = country;
        this.noteCount = noteCount;
    }

    /**
     * Model-only constructor, reached from PlaceGroup through super(model). The place fields stay
     * null and noteCount stays 0.
     */
    public PlaceItem(GroupedNoteList model2)
    {
        super(model2);
        this.model = model2;
    }

    public int compareWith(SortableItem other)
    {
        return 0;
    }

    @Override
    public String toString()
    {
        // Fields are appended without separators except before noteCount.
        StringBuilder sb = new StringBuilder();
        sb.append("title=").append(this.city);
        sb.append("state=").append(this.state);
        sb.append("country=").append(this.country);
        sb.append(" noteCount=").append(this.noteCount);
        return sb.toString();
    }
}
