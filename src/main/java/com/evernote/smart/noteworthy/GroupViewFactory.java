/*
 * Binds a SmartGroup to a new or recycled view, choosing the calendar adapter or the photo adapter
 * by the group's runtime type. Both adapters are built once from the context, listener and parent
 * passed to the constructor.
 */
package com.evernote.smart.noteworthy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class GroupViewFactory
{
    private CalendarPhotoAdapter calendarAdapter = null;
    private PhotoViewAdapter photoAdapter = null;

    public GroupViewFactory(Context paramContext, GroupListener paramGroupListener, ViewGroup paramViewGroup)
    {
        this.calendarAdapter = new CalendarPhotoAdapter(paramContext, paramGroupListener, paramViewGroup);
        this.photoAdapter = new PhotoViewAdapter(paramContext, paramGroupListener, paramViewGroup);
    }

    public final View createView(SmartGroup paramSmartGroup, View paramView, ViewGroup paramViewGroup)
    {
        SmartGroup localSmartGroup = paramSmartGroup;
        // without a group, rebind the group held by the recycled view
        if ((localSmartGroup == null) && (paramView != null))
            localSmartGroup = ((SmartGroupViewHolder)paramView.getTag()).group;
        // A group that is neither a CalendarGroup nor a PhotoGroup, or no group with no view,
        // returns the passed view unchanged, possibly null.
        if ((localSmartGroup instanceof CalendarGroup))
            paramView = this.calendarAdapter.bindView(localSmartGroup, paramView, paramViewGroup);
        else if ((localSmartGroup instanceof PhotoGroup))
            paramView = this.photoAdapter.bindView(localSmartGroup, paramView, paramViewGroup);
        return paramView;
    }
}
