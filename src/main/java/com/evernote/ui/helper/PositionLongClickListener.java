package com.evernote.ui.helper;

import android.view.View;

/**
 * Holds the position of one list item and logs it when that item is long clicked. Both positions
 * stay -1 until setPosition is called.
 */
public final class PositionLongClickListener implements View.OnLongClickListener
{
    // logs the group and child position of the long clicked item

    final NotebookListAdapter2 adapter;
    private int groupPosition;
    private int childPosition;

    protected PositionLongClickListener(NotebookListAdapter2 adapter)
    {
        this.adapter = adapter;
        groupPosition = -1;
        childPosition = -1;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        // Returning false lets the view's other long click handling run after the log line.
        NotebookListAdapter2.LOG.d((new StringBuilder()).append("Position grp=").append(groupPosition).append(" chld=").append(childPosition).append(" clicked").toString());
        // the click is not consumed
        return false;
    }

    /**
     * set the position of the item this listener belongs to
     * @param groupPosition
     * @param childPosition
     */
    public final void setPosition(int groupPosition, int childPosition)
    {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

}
