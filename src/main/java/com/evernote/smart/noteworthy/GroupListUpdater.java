/*
 * Keeps the activity's smartGroups list and the child views of groupsContainer aligned, so list
 * index i matches child view i. Added groups go in at their sorted position, dismissed or expired
 * groups leave both list and container, and updates rebind the existing view through the adapter.
 * Moving a photo detaches it from its group, offers it to the other groups in list order, and
 * falls back to a new single-photo PhotoGroup.
 */
package com.evernote.smart.noteworthy;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

final class GroupListUpdater implements GroupListener
{
    final EventsActivity activity;

    GroupListUpdater(EventsActivity paramEventsActivity)
    {
        this.activity = paramEventsActivity;
    }

    /**
     * A null group makes the factory rebind the group kept in the view's tag, so the view is
     * refreshed in place rather than replaced.
     */
    private void recycleView(View paramView)
    {
        this.activity.adapter.createView(null, paramView, this.activity.groupsContainer);
    }

    private void removeGroup(SmartGroup paramSmartGroup)
    {
        // The index is read before the list removal because the child view at that same position
        // is the one to remove.
        int i = this.activity.smartGroups.indexOf(paramSmartGroup);
        this.activity.groupsContainer.removeViewAt(i);
        this.activity.smartGroups.remove(paramSmartGroup);
        this.activity.updateEmptyView();
    }

    @Override
    public final void onGroupAdded(SmartGroup paramSmartGroup)
    {
        this.activity.smartGroups.add(paramSmartGroup);
        // Sorting before indexOf yields the group's sorted position, which is where its view is
        // inserted to keep list and children aligned.
        Collections.sort(this.activity.smartGroups, new SmartGroupComparator());
        int i = this.activity.smartGroups.indexOf(paramSmartGroup);
        View localView = this.activity.adapter.createView(paramSmartGroup, null, this.activity.groupsContainer);
        this.activity.groupsContainer.addView(localView, i);
    }

    @Override
    public final void onGroupDismissed(SmartGroup paramSmartGroup)
    {
        // A dismissed group creates its note before leaving the list, while an expired one below
        // calls handleCancel instead.
        paramSmartGroup.createNote();
        removeGroup(paramSmartGroup);
    }

    @Override
    public final void onGroupExpired(SmartGroup paramSmartGroup)
    {
        paramSmartGroup.handleCancel();
        removeGroup(paramSmartGroup);
    }

    @Override
    public final void onGroupUpdated(SmartGroup paramSmartGroup)
    {
        int i = this.activity.smartGroups.indexOf(paramSmartGroup);
        // A group not yet in the list is treated as an addition through the activity's
        // adapterListener rather than rebinding a view.
        if (i == -1)
        {
            this.activity.adapterListener.onGroupAdded(paramSmartGroup);
            return;
        }
        recycleView(this.activity.groupsContainer.getChildAt(i));
    }

    @Override
    public final void onPhotoAdded(SmartGroup paramSmartGroup, SmartGroup.PhotoItem paramPhotoItem)
    {
        paramSmartGroup.detachItem(paramPhotoItem);
        int j = this.activity.smartGroups.indexOf(paramSmartGroup);
        View localView = this.activity.groupsContainer.getChildAt(j);
        // A source group left with no items loses its view; its list entry is dropped after the
        // search below, so later indices still match the list.
        if (paramSmartGroup.items.isEmpty())
        {
            this.activity.groupsContainer.removeView(localView);
            localView = null;
        }
        SmartGroup targetGroup = null;
        // the flag passed to addItem marks the groups right next to the source group
        for (int k = 0; k < this.activity.smartGroups.size(); k++)
        {
            SmartGroup localSmartGroup = this.activity.smartGroups.get(k);
            // addItem both tests and adds, so the first group in list order that accepts the photo
            // receives it; the source group at index j is never offered it.
            if ((k != j) && (localSmartGroup.addItem(paramPhotoItem, (k >= j - 1) && (k <= j + 1))))
            {
                targetGroup = localSmartGroup;
                break;
            }
        }
        if (paramSmartGroup.items.isEmpty())
            this.activity.smartGroups.remove(paramSmartGroup);
        // No group accepted the photo, so it starts a new PhotoGroup of its own, which the add
        // path sorts into place.
        if (targetGroup == null)
        {
            ArrayList<SmartGroup.PhotoItem> localArrayList = new ArrayList<SmartGroup.PhotoItem>();
            localArrayList.add(paramPhotoItem);
            PhotoGroup localPhotoGroup = new PhotoGroup(this.activity, localArrayList);
            this.activity.adapterListener.onGroupAdded(localPhotoGroup);
        }
        else
        {
            this.activity.adapterListener.onGroupUpdated(targetGroup);
        }
        // localView is still set only when the source group kept items, and it is rebound after
        // the move so it shows the smaller set.
        if (localView != null)
            recycleView(localView);
    }
}
