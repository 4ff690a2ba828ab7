/*
 * Handles a group-header click by expanding that group in the fragment's list, then reporting it
 * through onChildSelected with -1 as the child position.
 */
package com.evernote.ui;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupExpandClickListener
    implements android.widget.ExpandableListView.OnGroupClickListener
{

    GroupExpandClickListener(ExpandableListFragment expandablelistfragment)
    {
        fragment = expandablelistfragment;
    }

    public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l)
    {
        fragment.listView.expandGroup(i);
        fragment.onChildSelected(i, -1, false);
        // Returning true suppresses the list's own toggle, so clicking an already expanded group
        // keeps it open instead of collapsing it.
        return true;
    }

    final ExpandableListFragment fragment;
}
