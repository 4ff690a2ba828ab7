/*
 * Gives subclasses no-op lifecycle hooks and routes many alias methods to a few overridable ones:
 * swapHelper and setEntityHelper go to setData, close to release, clear to clearCache, and every
 * count method to getGroupCount. Ids are positions, so they are not stable across data changes,
 * and every child is selectable.
 */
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
  /**
   * Empty rather than null until a subclass fills it.
   */
  protected SectionEntry[] sections = new SectionEntry[0];
  /**
   * Only stored here; subclasses decide when to call it.
   */
  protected ExpandableListView.OnGroupClickListener groupClickListener;

  /** Takes a freshly loaded helper and shows it. */
  public void setData(EntityHelper helper) {}

  /** Drops the references to the activity, helper and handler. */
  public void release() {}

  public void onPause() {}

  public void swapHelper(EntityHelper helper) { setData(helper); }

  public void setEntityHelper(EntityHelper helper) { setData(helper); }

  public void close() { release(); }

  public void refresh() { notifyDataSetChanged(); }

  /** Drops cached row data before a reset reload; clear() also drops the selection. */
  public void clearCache() {}

  public void clear() { clearCache(); }

  /** The list state kept across screens (JSON), or null when the adapter keeps none. */
  public String saveState() { return null; }

  public void restoreState(String json) {}

  /**
   * getCount, getTagCount and getRowCount all end at getTotalCount and then getGroupCount, so
   * overriding getTotalCount changes all three.
   */
  public int getCount() { return getTotalCount(); }

  public int getTagCount() { return getTotalCount(); }

  public void setGroupExpandClickListener(ExpandableListView.OnGroupClickListener listener) {
    setOnGroupClickListener(listener);
  }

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
