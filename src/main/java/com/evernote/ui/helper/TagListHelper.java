/*
 * An expandable-list adapter over a TagGroupList. setData casts the helper, takes a snapshot of
 * its group list under the lock and refreshes observers. Header rows read from groups. A child is
 * mapped through its group's child positions back to an item of data. Selection lives in the
 * TagGroupList, not in this adapter, so clear, selectTag, saveState and restoreState all work
 * through data and do nothing once it is gone. release drops activity and data, after which the
 * view methods cannot inflate rows.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.ui.TagsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag list: groups of a TagGroupList with their tags, the tag name and its note count on each
 * row; selected tags (kept by the list) are shown selected.
 */
public class TagListHelper extends BaseListAdapter {
  protected Activity activity;
  protected TagsFragment fragment;
  protected TagGroupList data;
  protected List<TagGroup> groups = new ArrayList<TagGroup>();

  public TagListHelper(Activity activity, TagsFragment fragment, Handler handler, EntityHelper helper) {
    this.activity = activity;
    this.fragment = fragment;
    this.handler = handler;
    // setData already notifies observers here, before any list has the adapter attached.
    setData(helper);
  }

  @Override
  public final void setData(EntityHelper helper) {
    synchronized (lock) {
      // The cast throws ClassCastException for any other EntityHelper subtype. A null helper is
      // accepted and leaves an empty group list.
      data = (TagGroupList) helper;
      List<TagGroup> newGroups = data != null ? data.getGroupList() : null;
      // A null group list becomes an empty list, so getGroupCount and the views never see null.
      groups = newGroups != null ? newGroups : new ArrayList<TagGroup>();
    }
    // Observers are notified after the lock is released.
    notifyDataSetChanged();
  }

  /** Shows the helper's list scrolled to the given position. */
  public final void bindDataAt(EntityHelper helper, ListView listView, int position) {
    setData(helper);
    if (listView != null) {
      listView.setSelection(position);
    }
  }

  @Override
  public final void release() {
    // Observers are not notified here, so a list that is still attached keeps its current rows
    // until something refreshes it.
    synchronized (lock) {
      activity = null;
      data = null;
      groups = new ArrayList<TagGroup>();
    }
  }

  @Override
  public final int getTotalCount() {
    // Reads data without taking the lock. After release it returns 0.
    return data != null ? data.getTotalCount() : 0;
  }

  @Override
  public int getGroupCount() {
    return groups.size();
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    TagGroup group = groups.get(groupPosition);
    // A group without a child-position list counts as having no children.
    return group.childPositions == null ? 0 : group.childPositions.size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return groups.get(groupPosition);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    int position = groups.get(groupPosition).getChildPosition(childPosition);
    // A negative mapped position gives a null child. getChildView and getSelectedItems both treat
    // null as a row with no tag.
    return position < 0 ? null : data.getItem(position);
  }

  public final TagItem getItem(int groupPosition) {
    // Casts the group object, so the group at that position must be a TagItem.
    return (TagItem) getGroup(groupPosition);
  }

  @Override
  public final void clear() {
    if (data != null) {
      // Clears whatever collection getSelectedTags returns, then notifies observers even when data
      // is null.
      data.getSelectedTags().clear();
    }
    notifyDataSetChanged();
  }

  /** The selected tag guids as a JSON array. */
  @Override
  public final String saveState() {
    // Returns null before setData and after release, so nothing is saved in those states.
    return data == null ? null : new org.json.JSONArray(data.getSelectedTags()).toString();
  }

  @Override
  public final void restoreState(String json) {
    if (data == null || json == null) {
      return;
    }
    try {
      org.json.JSONArray guids = new org.json.JSONArray(json);
      for (int i = 0; i < guids.length(); i++) {
        // Guids are selected one by one. If entry 3 is malformed, entries 0 to 2 stay selected and
        // the method returns before notifying.
        data.selectTag(guids.getString(i));
      }
    } catch (org.json.JSONException e) {
      return;
    }
    notifyDataSetChanged();
  }

  public final boolean isSelected(String guid) {
    return data != null && data.getSelectedTags().contains(guid);
  }

  /** Selects the tag, or unselects it when it is selected. */
  public final void selectTag(String guid) {
    // isSelected already returns false when data is null, so data is non-null in the first branch.
    // With null data no selection changes, but observers are still notified.
    if (isSelected(guid)) {
      data.deselectTag(guid);
    } else if (data != null) {
      data.selectTag(guid);
    }
    notifyDataSetChanged();
  }

  /** The selected tags that the list holds, in list order. */
  public final ArrayList<TagItem> getSelectedItems() {
    ArrayList<TagItem> selected = new ArrayList<TagItem>();
    for (int g = 0; g < getGroupCount(); g++) {
      for (int c = 0; c < getChildrenCount(g); c++) {
        TagItem tag = (TagItem) getChild(g, c);
        // A tag reached through more than one group is added once, in the first group's order,
        // because contains compares with TagItem.equals.
        if (tag != null && isSelected(tag.guid) && !selected.contains(tag)) {
          selected.add(tag);
        }
      }
    }
    return selected;
  }

  /** A label view for each selected tag, for the strip of selected tags. */
  public final List<View> getSelectedViews() {
    List<View> views = new ArrayList<View>();
    for (TagItem tag : getSelectedItems()) {
      // A new plain TextView is built on every call. This uses activity, so it must not run after
      // release.
      TextView label = new TextView(activity);
      label.setText(tag.name);
      views.add(label);
    }
    return views;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    View view = convertView != null ? convertView
        : activity.getLayoutInflater().inflate(R.layout.list_header, parent, false);
    ((TextView) view.findViewById(R.id.list_header_title)).setText(groups.get(groupPosition).title4);
    return view;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
      ViewGroup parent) {
    View view = convertView != null ? convertView
        : activity.getLayoutInflater().inflate(R.layout.tag_list_tag_item, parent, false);
    TagItem tag = (TagItem) getChild(groupPosition, childPosition);
    ((TextView) view.findViewById(R.id.title)).setText(tag != null ? tag.name : "");
    ((TextView) view.findViewById(R.id.note_count)).setText(tag != null ? String.valueOf(tag.noteCount) : "");
    // The selected state is set on every bind, so a recycled view never keeps the previous tag's
    // highlight.
    view.setSelected(tag != null && isSelected(tag.guid));
    return view;
  }
}
