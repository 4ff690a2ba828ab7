/*
 * Forwards child-row clicks in an expandable list to the owning ExpandableListFragment, passing
 * the group and child positions to onChildSelected.
 */
package com.evernote.ui;

import android.view.View;
import android.widget.ExpandableListView;

final class ChildClickListener
    implements android.widget.ExpandableListView.OnChildClickListener
{

    ChildClickListener(ExpandableListFragment expandablelistfragment)
    {
        fragment = expandablelistfragment;
    }

    public final boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l)
    {
        fragment.onChildSelected(i, j, false);
        // Returning true marks the click consumed, so the list view runs no default child-click
        // handling.
        return true;
    }

    final ExpandableListFragment fragment;
}
