package com.evernote.ui.helper;

import android.view.View;

/**
 * Long click listener for list groups.
 **/
public final class GroupLongClickListener implements View.OnLongClickListener {

    /**
     * Starts with no position (-1) and action type 0, so a long click opens the item.
     */
    final NotebookListAdapter2 owner;
    private int  groupPosition, childPosition, actionType;

    /**
     * Protected constructor for group long click listener.
     * @param _owner The owning adapter
     **/
    protected GroupLongClickListener(NotebookListAdapter2 _owner) {
        owner = _owner;
        groupPosition = childPosition = -1;
        actionType = 0;
    }

    /**
     * Callback for a long click of an item.
     *
     * @param view The view that received the long click
     * @return True when the long click has been processed
     **/
    @Override
    public final boolean onLongClick(View view) {
        boolean handled = false;
        NotebookListAdapter2.LOG.d("Position grp=" + groupPosition + " chld=" + childPosition + " clicked");
        // Only action types 0 and 4 consume the long click; others return false so normal handling
        // continues.
        if(actionType == 0 || actionType == 4) {
            owner.fragment.onChildSelected(groupPosition, childPosition, false);
            handled = true;
        }
        return handled;
    }

    /**
     * Set the position adapter indices for this item.
     *
     * @param _groupPosition The adapter group index
     * @param _childPosition The adapter child index, not stored
     **/
    public final void setPosition(int _groupPosition, int _childPosition) {
        // Only the group index is kept; child clicks through this listener always open at child
        // -1.
        groupPosition = _groupPosition;
        // the child position is always reset
        childPosition = -1;
    }
}
