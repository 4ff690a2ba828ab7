/*
 * Fills the advanced search list with one card per enabled group, reading everything from the
 * fragment. enabledIndices maps each list position to a group mode. iconIds and titleIds give the
 * card's icon and title for that mode, and the fragment's value lists give its subtitle. Views are
 * recycled through a holder kept in the view's tag. The container's tag carries the mode, which
 * AdvanceSearchGroupClickListener passes to the fragment's launchSelector.
 */
package com.evernote.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evernote.R;

import java.util.ArrayList;

/**
 * One card per enabled search group; enabledIndices maps list position to group mode.
 */
public final class AdvanceSearchGroupAdapter extends BaseAdapter {
    /**
     * Package-private so the click listener can reach the fragment.
     */
    final AdvanceSearchFragment fragment;
    /**
     * One listener serves all rows; it reads the mode from the clicked container.
     */
    private View.OnClickListener clickListener = new AdvanceSearchGroupClickListener(this);
    private LayoutInflater inflater;

    public AdvanceSearchGroupAdapter(AdvanceSearchFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public final int getCount() {
        // Only enabled groups are listed, so the count can be smaller than the group arrays.
        return this.fragment.enabledIndices.length;
    }

    @Override
    public final Object getItem(int i) {
        // Items are not exposed; clicks read the mode from the container's tag.
        return null;
    }

    @Override
    public final long getItemId(int i) {
        // The position serves as the id, so a given id names another group once the enabled groups
        // change.
        return (long) i;
    }

    /**
     * Joins with a newline or ", " between values; an empty list gives an empty string.
     */
    private static String joinValues(ArrayList<String> list, boolean newline) {
        // For example ["A", "B"] gives "A\nB" with newline set and "A, B" without.
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String s : list) {
            // The separator goes before every value but the first, so none trails.
            if (first) {
                first = false;
            } else {
                sb.append(newline ? "\n" : ", ");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent) {
        ListItemHolder holder;
        // Modes index groupIcons and groupTitles, so each mode must be within those arrays.
        int showMode = this.fragment.enabledIndices[position];
        if (v == null) {
            holder = new ListItemHolder(this, (byte) 0);
            // Inflated without a parent, so the layout's root parameters are not applied.
            v = this.inflater.inflate(R.layout.advance_search_group_card, null);
            holder.icon = (ImageView) v.findViewById(R.id.icon);
            holder.title = (TextView) v.findViewById(R.id.title);
            holder.subtitle = (TextView) v.findViewById(R.id.value);
            holder.container = (RelativeLayout) v.findViewById(R.id.group_lyt);
            // Listener is set once per inflated view; the mode tag below is refreshed on every
            // bind.
            holder.container.setOnClickListener(this.clickListener);
            v.setTag(holder);
        } else {
            holder = (ListItemHolder) v.getTag();
        }
        // Icon and title are set on every bind, so a recycled view never keeps the old row's
        // group.
        holder.icon.setImageResource(this.fragment.iconIds[showMode]);
        holder.title.setText(this.fragment.titleIds[showMode]);
        // Rewritten on every bind because recycled views carry the previous row's mode.
        holder.container.setTag(Integer.valueOf(showMode));
        // Stays null when showMode matches no case.
        String value = null;
        switch (showMode) {
            case 0:
                // With no notebooks chosen the card reads "all notebooks" rather than staying
                // blank.
                if (this.fragment.notebooks.size() != 0) {
                    value = joinValues(this.fragment.notebooks, true);
                    break;
                }
                value = this.fragment.activity.getString(R.string.all_notebooks);
                break;
            case 1:
                // With no tags chosen the card reads "all notes".
                if (this.fragment.tags.size() != 0) {
                    value = joinValues(this.fragment.tags, false);
                    break;
                }
                value = this.fragment.activity.getString(R.string.all_notes);
                break;
            case 2:
                // Locations have no fallback text, so an empty list hides the subtitle.
                value = joinValues(this.fragment.locations, false);
                break;
            // Each date pair is shown as "first: second", one per line.
            case 3: {
                StringBuilder sb = new StringBuilder();
                boolean first = true;
                for (StringPair stringPair : this.fragment.dates) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append("\n");
                    }
                    // A pair ("Created", "Today") is shown as "Created: Today".
                    sb.append(stringPair.first).append(": ").append(stringPair.second);
                }
                value = sb.toString();
                break;
            }
            case 4:
                // To-dos are joined with commas, and the other filters below go one per line.
                value = joinValues(this.fragment.todos, false);
                break;
            case 5:
                value = joinValues(this.fragment.others, true);
                break;
        }
        // A mode outside 0 to 5 or an empty list leaves value empty, which hides the subtitle.
        if (!TextUtils.isEmpty(value)) {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(value);
        } else {
            // The row collapses instead of keeping blank space.
            holder.subtitle.setVisibility(View.GONE);
        }
        // Returns the recycled or new view, now bound to this position.
        return v;
    }
}
