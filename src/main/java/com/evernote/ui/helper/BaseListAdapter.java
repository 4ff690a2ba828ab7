package com.evernote.ui.helper;

import android.os.Handler;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Base of the expandable list adapters over an EntityHelper.
 */
public abstract class BaseListAdapter extends BaseExpandableListAdapter {
  protected final Object lock = new Object();
  protected Handler handler;
  protected SectionEntry[] sections = new SectionEntry[0];
  protected ExpandableListView.OnGroupClickListener groupClickListener;

  /** Takes a freshly loaded helper and shows it. */
  public void setData(EntityHelper helper) {}

  /** Drops the references to the activity, helper and handler. */
  public void release() {}

  public void onPause() {}

  public int getTotalCount() { return getGroupCount(); }

  public int getRowCount() { return getTotalCount(); }

  public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener listener) {
    groupClickListener = listener;
  }

  @Override
  public long getGroupId(int groupPosition) { return groupPosition; }

  @Override
  public long getChildId(int groupPosition, int childPosition) { return childPosition; }

  @Override
  public boolean hasStableIds() { return false; }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }
}
