/*
 * Forwards group-header clicks to the fragment's onChildSelected with -1 as the child position.
 */
package com.evernote.ui;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener
    implements android.widget.ExpandableListView.OnGroupClickListener
{

    GroupClickListener(ExpandableListFragment expandablelistfragment)
    {
        fragment = expandablelistfragment;
    }

    public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l)
    {
        fragment.onChildSelected(i, -1, false);
        // Returning true consumes the click, so the list view does not expand or collapse the
        // group on its own.
        return true;
    }

    final ExpandableListFragment fragment;
}
