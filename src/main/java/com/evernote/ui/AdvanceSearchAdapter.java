/*
 * Adapts a selector fragment's items list to list rows, keeping a checked flag per row, indexed by
 * row position. For list type 3 it also keeps a parallel array of string values, which are shown
 * as subtitles. The constructor marks rows from the fragment's selected items. toggleSelection,
 * setValueAt and selectAll change those flags, adjust selectedCount and then refresh the list.
 * getSelectedItems and getSelectedValues read the checked rows back out in row order. In
 * single-select mode, singleSelectPos remembers the checked row so that a new pick can clear it.
 */
package com.evernote.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.R;

import java.util.ArrayList;

public final class AdvanceSearchAdapter extends BaseAdapter {
	final AdvanceSearchSelectorFragment fragment;
	private LayoutInflater inflater;
	private boolean multiSelect;
	/**
	 * Sized once from the item count at construction and never resized afterwards.
	 */
	private boolean[] checked;
  /**
   * A value of -1 means no row is currently recorded as the single selection.
   */
  private int singleSelectPos = -1;
  /**
   * Kept up to date one step at a time by every method that changes a checked flag, rather than
   * being recounted.
   */
  public int selectedCount = 0;
	/**
	 * Allocated only when listType is 3. Otherwise it stays null, and setValueAt then does
	 * nothing.
	 */
	String[] values;

  public AdvanceSearchAdapter(AdvanceSearchSelectorFragment advanceSearchSelectorFragment, Activity activity, boolean isMultiSelect) {
    this.fragment = advanceSearchSelectorFragment;
    this.multiSelect = isMultiSelect;
    this.inflater = activity.getLayoutInflater();
    // getCount reads this.fragment, which is why fragment is assigned first. A null items list
    // gives a count of 0 and empty arrays.
    int count = getCount();
    this.checked = new boolean[count];
    if (advanceSearchSelectorFragment.listType == 3)
      this.values = new String[count];

    if ((advanceSearchSelectorFragment.items != null) && (advanceSearchSelectorFragment.selectedItems != null)) {
      for (int i = 0; i < advanceSearchSelectorFragment.selectedItems.size(); i++) {
        // Each preselected item is found in items with equals. Items that are not present are
        // skipped. A duplicate entry marks the same row again and still adds one to selectedCount.
        int pos = advanceSearchSelectorFragment.items.indexOf(advanceSearchSelectorFragment.selectedItems.get(i));
        if (pos != -1) {
          this.checked[pos] = true;
          this.selectedCount++;
          // After the loop, singleSelectPos holds the last preselected row that was found.
          this.singleSelectPos = pos;
          if (advanceSearchSelectorFragment.listType == 3)
            this.values[pos] = advanceSearchSelectorFragment.selectedValues.get(i);
        }
      }

    }

    AdvanceSearchSelectorFragment.LOG4.d("AdvanceSearchAdapter()::start");
  }

	public final int getCount() {
		return this.fragment.items != null ? this.fragment.items.size() : 0;
	}

	public final Object getItem(int position) {
		return Integer.valueOf(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View inputView, ViewGroup parent) {
		ViewHolder holder;
		if (inputView == null) {
			inputView = this.inflater.inflate(R.layout.adv_search_select_card, null);
			// The holder caches the three child views in the row's tag, so recycled rows skip the
			// findViewById lookups.
			holder = new ViewHolder(this, (byte) 0);
			holder.titleView = (TextView) inputView.findViewById(R.id.title);
			holder.subtitleView = (TextView) inputView .findViewById(R.id.title2);
			holder.iconView = (ImageView) inputView.findViewById(R.id.check);
			inputView.setTag(holder);
		} else {
			holder = (ViewHolder) inputView.getTag();
		}

		if (this.fragment.items != null)
			holder.titleView.setText((CharSequence) this.fragment.items
					.get(position));
		// Type 3 rows show the stored value as a subtitle instead of a check icon. A null or empty
		// value shows as blank.
		if (this.fragment.listType == 3) {
			holder.subtitleView.setVisibility(View.VISIBLE);
			holder.titleView.setText((CharSequence) this.fragment.items
					.get(position));
			holder.subtitleView
					.setText(TextUtils.isEmpty(this.values[position]) ? ""
							: this.values[position]);
		} else {
			// All other list types show a check icon that reflects the row's checked flag.
			holder.iconView.setVisibility(View.VISIBLE);
			if (this.checked[position])
				holder.iconView.setImageResource(R.drawable.btn_check_buttonless_on);
			else {
				holder.iconView.setImageResource(R.drawable.btn_check_buttonless_off);
			}

		}

		return inputView;
	}

	public final void setValueAt(int pos, String value) {
		if ((this.values == null) || (pos >= this.values.length))
			return;
		this.values[pos] = value;
		// Storing a value toggles the row's check instead of setting it. For example, an unchecked
		// row given a value becomes checked and selectedCount rises by one. Giving the same row a
		// value a second time unchecks it again.
		this.checked[pos] = !this.checked[pos];
    if (this.checked[pos])
      this.selectedCount += 1;
    else
      this.selectedCount -= 1;
		notifyDataSetChanged();
	}

	public final void toggleSelection(int position) {
		AdvanceSearchSelectorFragment.LOG4.d("handleClick()::isMultiSelect="
        + this.multiSelect + " pos=" + position + " selected?="
        + this.checked[position] + " singleSelectPos=" + this.singleSelectPos);

    this.checked[position] = !this.checked[position];

    if (this.checked[position])
      this.selectedCount += 1;
    else {
      this.selectedCount -= 1;
    }

    // In single-select mode, checking a row clears the flag of the previously recorded row and
    // records the new row. Unchecking the recorded row leaves no row recorded.
    if (!this.multiSelect) {
      if (this.checked[position]) {
        if (this.singleSelectPos != -1) {
          this.checked[this.singleSelectPos] = false;
        }
        this.singleSelectPos = position;
      } else {
        this.singleSelectPos = -1;
      }

    }

    notifyDataSetChanged();
	}

  public final ArrayList<String> getSelectedValues() {
    // This reads values, which exists only for list type 3.
    AdvanceSearchSelectorFragment.LOG4.d("getSelectedValueString()::length="
        + this.values.length);
    ArrayList values = new ArrayList();
    // Collects the value of each checked row in row order. A checked row whose value was never set
    // contributes null.
    for (int i = 0; i < this.values.length; i++) {
      if (this.checked[i]) {
        values.add(this.values[i]);
        AdvanceSearchSelectorFragment.LOG4
            .d("getSelectedValueString()::value=" + this.values[i]);
      }
    }
    return values;
  }

  public final ArrayList<String> getSelectedItems() {
    ArrayList items = new ArrayList();
    for (int i = 0; i < this.checked.length; i++) {
      if (this.checked[i]) {
        // Items come back in row order, not in the order the user picked them.
        items.add(this.fragment.items.get(i));
      }
    }
    return items;
  }

	public final void selectAll(boolean markSelected) {
		for (int i = 0; i < this.checked.length; i++) {
			// singleSelectPos is left unchanged. The count is set directly to the full length or
			// to 0.
			this.checked[i] = markSelected;
		}
		if (markSelected)
      this.selectedCount = this.checked.length;
		else
      this.selectedCount = 0;
    notifyDataSetChanged();
	}
}
