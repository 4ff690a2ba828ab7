/*
 * Adapter for a list of attachments with a checkbox on each row. The checked state lives in a
 * boolean array that is sized once from attachments at construction. toggle flips one slot.
 * getCheckedGuids and getCheckedIds walk the array in position order and read the parallel refs
 * list, so refs needs at least as many entries as attachments. getView only shows the state; the
 * row click handler must call toggle and then refresh the list.
 */
package com.evernote.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.evernote.R;

import java.util.ArrayList;

/**
 * The note's attachments as a list of checkable rows (R.id.check); the checked ones are exported.
 * attachments and refs are parallel lists, as the resource query fills them.
 */
public final class ListSelectionHelper extends BaseAdapter {
  /** guid, filename, mime, length, hash, cached: the columns the attachment list reads. */
  public static final String[] RESOURCE_PROJECTION = {"guid", "filename", "mime", "length", "hash", "cached"};
  /**
   * This is the same array instance as RESOURCE_PROJECTION, not a copy, so a write to one is seen
   * through both.
   */
  public static final String[] LINKED_RESOURCE_PROJECTION = RESOURCE_PROJECTION;

  private final LayoutInflater inflater;
  private final ArrayList<Attachment> attachments;
  private final ArrayList<ResourceRef> refs;
  /**
   * Sized at construction, so the attachments list must not grow afterwards.
   */
  private final boolean[] checked;

  public ListSelectionHelper(Context context, ArrayList<Attachment> attachments, ArrayList<ResourceRef> refs) {
    this.inflater = LayoutInflater.from(context);
    this.attachments = attachments;
    this.refs = refs;
    this.checked = new boolean[attachments.size()];
  }

  public final void toggle(int position) {
    // A position outside the list throws ArrayIndexOutOfBoundsException.
    checked[position] = !checked[position];
  }

  /** The data uris of the checked resources. */
  public final String[] getCheckedGuids() {
    ArrayList<String> result = new ArrayList<String>();
    for (int i = 0; i < checked.length; i++) {
      if (checked[i]) {
        result.add(refs.get(i).uri);
      }
    }
    return result.toArray(new String[result.size()]);
  }

  /** The lengths of the checked resources, in the order of getCheckedGuids(). */
  public final int[] getCheckedIds() {
    // Sizing the result from getCheckedGuids gives exactly one slot per checked row, so n never
    // runs past the end of the array.
    int[] result = new int[getCheckedGuids().length];
    for (int i = 0, n = 0; i < checked.length; i++) {
      if (checked[i]) {
        result[n++] = refs.get(i).length;
      }
    }
    return result;
  }

  @Override
  public int getCount() {
    return attachments.size();
  }

  @Override
  public Object getItem(int position) {
    return attachments.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is just the position, so it changes whenever the list content changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = convertView != null ? convertView : inflater.inflate(R.layout.edit_tag_list_item, parent, false);
    CheckBox box = (CheckBox) row.findViewById(R.id.check);
    // The row's click listener toggles the box, so the box itself takes no clicks.
    box.setClickable(false);
    box.setFocusable(false);
    box.setText(attachments.get(position).title);
    box.setChecked(checked[position]);
    return row;
  }
}
