/*
 * Restricts drag-and-drop reordering in a grouped reminder list so that a row stays inside its own
 * group, with drag-to-remove turned off. onCreateFloatView must run first. It stores the start row
 * and the group's first and last rows, and builds the floating view from the adapter's own row
 * view. onDragFloatView reads those fields on every move and clamps the float's y coordinate.
 */
package com.evernote.util;

import android.graphics.Point;
import android.view.View;

import com.evernote.R;
import com.evernote.ui.GroupedListAdapter;
import com.evernote.ui.helper.GroupHeaderItem;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

public final class ReminderDragController extends DragSortController
{
  private GroupedListAdapter adapter;
  private int firstPosition;
  private DragSortListView listView;
  private int bottomPosition;
  private int topPosition;

  public ReminderDragController(DragSortListView listView, GroupedListAdapter adapter)
  {
    super(listView);
    setRemoveEnabled(false);
    this.listView = listView;
    this.adapter = adapter;
  }

  public final void setAdapter(GroupedListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final View onCreateFloatView(int position)
  {
    View floatView = null;
    this.firstPosition = position;
    // Records the bounds of the group being dragged. topPosition is the group's sectionIndex,
    // which the move check treats as its header row.
    GroupHeaderItem groupHeader = this.adapter.getGroupInfo(this.adapter.getGroupIndex(position));
    this.topPosition = groupHeader.sectionIndex;
    // Last row of the group: for sectionIndex 5 and itemCount 3 it is 8, the third item after the
    // header.
    this.bottomPosition = (groupHeader.sectionIndex + groupHeader.itemCount);
    if (this.adapter != null)
      floatView = this.adapter.getView(position, null, this.listView);
    if (floatView != null)
      floatView.setBackgroundResource(R.drawable.background_snippet_reminder_dragged);
    return floatView;
  }

  @Override
  public final void onDestroyFloatView(View view)
  {
  }

  // Keeps the dragged view within the bounds of its own group
  @Override
  public final void onDragFloatView(View view, Point floatPoint, Point touchPoint)
  {
    super.onDragFloatView(view, floatPoint, touchPoint);
    int firstVisible = this.listView.getFirstVisiblePosition();
    // Child views exist only for visible rows, so a row's child index is its position minus the
    // first visible position; a row that is off screen gives no child and no clamp.
    if (firstVisible <= this.topPosition)
    {
      View headerView = this.listView.getChildAt(this.topPosition - firstVisible);
      if (headerView != null)
      {
        int limit = headerView.getBottom();
        if (floatPoint.y < limit)
          floatPoint.y = limit;
      }
    }
    if (this.bottomPosition >= firstVisible)
    {
      View lastView = this.listView.getChildAt(this.bottomPosition - firstVisible);
      if (lastView != null)
      {
        int height = lastView.getBottom() - lastView.getTop();
        // The lower limit is the middle of the group's last row, so a top of 400 and a height of
        // 100 give 450; when the dragged row is itself that last row, the limit is its top.
        int limit = lastView.getTop() + height / 2;
        if (this.bottomPosition - this.firstPosition == 0)
          limit = lastView.getTop();
        if (floatPoint.y > limit)
          floatPoint.y = limit;
      }
    }
  }
}
