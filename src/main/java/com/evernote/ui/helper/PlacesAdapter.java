/*
 * Feeds a grouped place list to an ExpandableListView and provides fast-scroll sections through
 * SectionIndexer. Groups come from a GroupedNoteList, and each PlaceGroup holds model positions
 * that the model turns into PlaceItem rows through createGroup. Header and child views are
 * inflated once, tagged with holder objects and rebound when recycled. setData swaps the model,
 * groups and section table together under the shared lock, then notifies the list and reports the
 * total count to the fragment. release drops the activity, model and handler.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.PlacesFragment;
import com.evernote.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class PlacesAdapter extends BaseListAdapter implements SectionIndexer
{
    /**
     * Package-visible so ItemClickListener can log clicks through the same logger.
     */
    static final org.a.a.m LOG = LoggerFactory.getLogger(PlacesAdapter.class.getSimpleName());

    /** Business logic */
    protected Activity activity = null;

    /**
     * Receives child selections from ItemClickListener and the total count after each model
     * update.
     */
    protected PlacesFragment fragment = null;

    /**
     * Cast from the EntityHelper passed in, so any other subtype throws ClassCastException.
     */
    protected GroupedNoteList model = null;

    /** Shared view data */
    protected boolean compact = false;

    /** List display data */
    protected View.OnLongClickListener longClickListener = new ItemLongClickListener(this);

    /**
     * Groups in display order, and every groupPosition from the list indexes into this list.
     */
    protected ArrayList<PlaceGroup> groups;

    /**
     * The model argument must be a GroupedNoteList.
     */
    public PlacesAdapter(Activity activity, PlacesFragment fragment, Handler handler2, EntityHelper model2)
    {
        this.activity = activity;
        this.fragment = fragment;
        this.model = (GroupedNoteList) model2;
        this.groups = this.model.getGroups();
        @SuppressWarnings("unused")
        int groupBy = this.model.groupMode;
        // buildSections iterates this.groups, so groups must be assigned before this line.
        this.sections = this.buildSections();
        this.handler = handler2;
        this.compact = DeviceUtils.isCompactLayout(this.activity);
    }

    /**
     * Method required by the {@link ExpandableListAdapter} interface. This
     * method returns the child object associated with a group or item position.
     * In this case returns a {@link PlaceItem}.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Converts the child index within the group to a model position, then has the model build
        // the PlaceItem. An out-of-range child index gives position -1 from getPosition.
        int pos = this.groups.get(groupPosition).getPosition(childPosition);
        return this.model.createGroup(pos);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent)
    {
        int pos = this.groups.get(groupPosition).getPosition(childPosition);
        PlaceItem child = this.model.createGroup(pos);
        View result = convertView;
        // Only a null convertView gets a new view. A recycled view is expected to carry the
        // ItemHolder tag set in createChildView.
        if (result == null)
        {
            result = this.createChildView();
        }
        // groupPosition and childPosition arrive in bindChildView as its itemPos and downloadLevel
        // parameters.
        this.bindChildView((ViewHolder)result.getTag(), child, groupPosition, childPosition);
        return result;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        return this.groups.get(groupPosition).getItemCount();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return this.groups.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        PlaceGroup group = this.groups.get(groupPosition);
        View result = convertView;
        if (result == null)
        {
            // A new header view is built only when the list offers none, and a recycled one is
            // expected to carry a PlaceHeaderHolder tag.
            result = this.createGroupView();
        }
        bindGroupView((ViewHolder)result.getTag(), group);
        return result;
    }

    @Override
    public final void onPause()
    {
    }

    @Override
    public final void release()
    {
        LOG.d("clean::start");
        // Message code 100 is removed while the handler is still set, and all three references are
        // cleared under the same lock that setData uses. Calls that read the model, such as
        // getTotalCount, need a model, so they belong before release.
        synchronized (this.lock)
        {
            this.handler.removeMessages(100);
            this.activity = null;
            this.model = null;
            this.handler = null;
        }
    }

    @Override
    public final void setData(EntityHelper newModel)
    {
        this.updateModel(newModel);
    }

    private View createGroupView()
    {
        // Inflated without a parent, and the holder is stored as the view's tag for reuse.
        View result = View.inflate(this.activity, R.layout.list_header, null);
        PlaceHeaderHolder holder = new PlaceHeaderHolder();
        holder.title = (TextView) result.findViewById(R.id.list_header_title);
        result.setOnClickListener(null);
        result.setTag(holder);
        return result;
    }

    private View createChildView()
    {
        View result = View.inflate(this.activity, R.layout.place_list_item, null);
        ItemHolder holder = new ItemHolder();
        holder.container = result.findViewById(R.id.place_item);
        holder.text1 = (TextView) result.findViewById(R.id.text1);
        holder.text2 = (TextView) result.findViewById(R.id.text2);
        holder.noteCountView = (TextView) result.findViewById(R.id.note_count);
        holder.bottomLine = result.findViewById(R.id.bottom_line);

        // Each row gets its own ItemClickListener, kept in the holder so bindChildView can update
        // its positions when the row is reused. The long-click listener is one instance shared by
        // all rows.
        holder.clickListener = new ItemClickListener(this);
        holder.container.setOnClickListener(holder.clickListener);
        holder.container.setOnLongClickListener(this.longClickListener);

        result.setTag(holder);
        return result;
    }

    /**
     * Fills a row. text1 shows the city, or the state when the city is empty. text2 shows the
     * state only when there is a city. In group modes 1 to 4, text2 also shows the country after a
     * comma. For Portland, Oregon, USA in mode 1, text1 is "Portland" and text2 is "Oregon, USA".
     * With an empty city, text1 is "Oregon" and text2 is "USA".
     */
    private void bindChildView(ViewHolder vHolder, PlaceItem child2, int itemPos, int downloadLevel)
    {
        ItemHolder holder = (ItemHolder) vHolder;
        StringBuilder sb = new StringBuilder();
        holder.text1.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(child2.city))
        {
            holder.text1.setText(child2.city);
            if (!TextUtils.isEmpty(child2.state))
            {
                sb.append(child2.state);
            }
        }
        else
        {
            holder.text1.setText(child2.state);
        }

        // In any other group mode the country is left out of text2.
        switch (this.model.groupMode)
        {
        case 1:
        case 2:
        case 3:
        case 4:
            if (sb.length() > 0)
            {
                sb.append(", ");
            }
            sb.append(child2.country);
            break;
        }

        holder.text2.setVisibility(View.VISIBLE);
        holder.text2.setText(sb.toString());

        holder.noteCountView.setVisibility(View.VISIBLE);
        holder.noteCountView.setText(String.valueOf(child2.noteCount));

        // The reused listener is refreshed so a click reports this row's own group and child.
        holder.clickListener.setPosition(itemPos, downloadLevel);

        // Hide divider line for last item in group
        if (this.groups.get(itemPos).getItemCount() == downloadLevel + 1)
        {
            // downloadLevel is the child index, so this branch runs for the last child, for
            // example index 2 in a three-item group.
            holder.bottomLine.setVisibility(View.GONE);
        }
        else
        {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    private static void bindGroupView(ViewHolder vHolder, PlaceGroup group)
    {
        PlaceHeaderHolder holder = (PlaceHeaderHolder) vHolder;
        holder.title.setVisibility(View.VISIBLE);
        // Titles are upper-cased with the default locale, and a null title sets null text.
        holder.title.setText(group.title != null ? group.title.toUpperCase() : null);
    }

    private void updateModel(EntityHelper newModel)
    {
        LOG.d("notifyDataSetChanged()");
        GroupedNoteList tmpModel = (GroupedNoteList) newModel;
        // The groups are fetched before taking the lock, so the lock is held only for the field
        // swaps.
        ArrayList<PlaceGroup> tmpGroups = tmpModel.getGroups();
        // Model and groups are swapped together under the lock so readers see a matching pair.
        // Sections are rebuilt from the new groups.
        synchronized (this.lock)
        {
            this.model = tmpModel;
            this.groups = tmpGroups;
            this.sections = this.buildSections();
        }
        // The list is notified and the fragment gets the new count only after the lock is
        // released.
        this.notifyDataSetChanged();
        this.fragment.setCount(this.getTotalCount());
    }

    @Override
    public final int getTotalCount()
    {
        // Delegates to the model, so it works only before release clears it.
        return this.model.getTotalCount();
    }

    /** Section Indexer */
    private SectionEntry[] buildSections()
    {
        // SectionIndexer hands out an array, so the list is copied into one of exact size.
        ArrayList<SectionEntry> results = this.buildSectionList();
        SectionEntry[] finalResults = new SectionEntry[results.size()];
        results.toArray(finalResults);
        return finalResults;
    }

    /**
     * Creates one section for each run of consecutive groups whose titles start with the same
     * upper-cased character. A section's position is the index of the first group in its run.
     * Titles Austin, Boston, Buffalo, Chicago give A at 0, B at 1 and C at 3. A null or empty
     * title uses a space as its letter.
     */
    private ArrayList<SectionEntry> buildSectionList()
    {
        ArrayList<SectionEntry> results = new ArrayList<SectionEntry>();
        // Starting from "" makes the first group always open a section, because its letter is
        // never empty.
        String lastTitle = "";
        int groupCounter = 0;
        Iterator<PlaceGroup> grpIter = this.groups.iterator();
        while (grpIter.hasNext())
        {
            PlaceGroup group = grpIter.next();
            String groupTitle = group.title;
            String thisTitle = " ";
            if (!TextUtils.isEmpty(groupTitle))
            {
                thisTitle = groupTitle.substring(0, 1);
            }
            thisTitle = thisTitle.toUpperCase();
            if (!(thisTitle.equals(lastTitle)))
            {
                results.add(new SectionEntry(thisTitle, groupCounter));
                lastTitle = thisTitle;
            }
            groupCounter++;
        }
        return results;
    }

    @Override
    public final void setOnGroupClickListener(ExpandableListView.OnGroupClickListener listener)
    {
        this.groupClickListener = listener;
    }

    @Override
    public int getPositionForSection(int section)
    {
        // Returns the first group index of the section, or 0 for an out-of-range section.
        if (section >= 0 && section < this.sections.length)
        {
            return this.sections[section].position;
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position)
    {
        // Converts the flat list position, where every group is expanded, to a group index, then
        // finds the last section starting at or before that group.
        int groupPos = 0;
        // Take groups with 2 and 3 children. Group 0 covers flat positions 0 to 2 (its header plus
        // 2 children), and group 1 covers 3 to 6, so position 4 gives groupPos 1. A position past
        // the end leaves groupPos equal to the group count.
        for (int end = 0; groupPos < this.groups.size(); groupPos++)
        {
            end += 1 + this.groups.get(groupPos).getItemCount();
            if (position < end)
            {
                break;
            }
        }
        // Finds the first section that starts after groupPos, and the section before it is the
        // answer. With sections at 0, 1 and 3 and groupPos 2, the loop stops at i=2 and returns 1.
        // With zero or one section, the result is 0.
        int i = 1;
        for (i = 1; i < this.sections.length; i++)
        {
            if (groupPos < this.sections[i].position)
            {
                break;
            }
        }
        return i - 1;
    }

    @Override
    public Object[] getSections()
    {
        // Returns the adapter's own array, which is replaced on each setData.
        return this.sections;
    }
}
