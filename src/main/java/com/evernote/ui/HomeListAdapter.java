package com.evernote.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.R;
import com.evernote.util.Branding;

/** A {@link BaseAdapter} that supports presenting the list of actions
 * that a user can navigate to from the home view. 
 */
final class HomeListAdapter extends BaseAdapter
{
  /** An array of the ids of the enabled items shown to the user. */
  private int [] itemIds;
  
  /**
   * -1 means no row is highlighted.
   */
  private int selectedPosition = -1;
  
  /** The outer fragment instance. */
  final HomeFragment fragment;

  private LayoutInflater inflater;

  public HomeListAdapter(HomeFragment fragment, Context context)
  {
    this.fragment = fragment;
    inflater = LayoutInflater.from(context);
    
    buildItemIds();
  }
  
  /** Returns the number of enabled items. */
  @Override
  public int getCount()
  {
    // Counts enabled items across the whole map, which sets the array size buildItemIds fills.
    int size = fragment.itemsById.size();
    int numEnabled = 0;
    for (int i = 0; i < size; ++i) {
      if (fragment.itemsById.valueAt(i).enabled) {
        ++numEnabled;
      }
    }
    return numEnabled;
  }
  
  /** For each of the items in the home list, if the item is enabled
   * then add it to the array of items we'll display in the view.
   */
  public void buildItemIds()
  {
    itemIds = new int[getCount()];
    int currentItem = 0;

    // Reads keys 0 to 8 inclusive, skipping a missing one. The stored value is item.order,
    // which getItem later uses as a key, so an item's order must equal its key.
    for (int i = 0; i <= 8; ++i) {
      HomeListItem item = fragment.itemsById.get(i, null);
      if (item != null && item.getEnabled()) {
        itemIds[currentItem++] = item.order;
      }
    }
    
    notifyDataSetChanged();
  }

  @Override
  public Object getItem(int position)
  {
    int itemId = itemIds[position];
    return fragment.itemsById.get(itemId);
  }

  @Override
  public long getItemId(int position)
  {
    return itemIds[position];
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    final HomeListViewHolder tag;

    if (convertView == null) {
      convertView = inflater.inflate(R.layout.home_list_item, null);

      tag = new HomeListViewHolder(fragment);
      tag.rowView = convertView.findViewById(R.id.list_item);
      tag.icon = (ImageView) convertView
              .findViewById(R.id.home_list_image);
      tag.title = (TextView) convertView
              .findViewById(R.id.home_list_text);
      tag.count = (TextView) convertView
              .findViewById(R.id.home_list_count);

      tag.itemSeparator = convertView
              .findViewById(R.id.home_item_seperator);
      tag.sectionSeparator = convertView
              .findViewById(R.id.section_separator);

      convertView.setTag(tag);
    } 
    else {
      tag = (HomeListViewHolder) convertView.getTag();
    }

    if (selectedPosition == position) {
      tag.rowView.setBackgroundResource(R.drawable.bg_home_list_pressed);
    } else {
      tag.rowView.setBackgroundResource(R.drawable.home_listview_bg);
    }
    
    final HomeListItem item = (HomeListItem) getItem(position);

    // Items ordered up to defaultSelectedItem use the plain colours. Later items get the market
    // tint.
    if (item.order <= fragment.defaultSelectedItem) {
      tag.title.setTextColor(fragment.whiteGreyColor);
      tag.icon.setColorFilter(0);
    } else {
      tag.title.setTextColor(fragment.marketItemTextColor);
      tag.icon.setColorFilter(fragment.marketTintColor);
    }

    String countString = "...";
    if (item.count >= 0) {
      countString = "" + item.count;
    }

    tag.icon.setImageResource(item.iconRes);

    // This title is a format template filled with the account's brand name.
    if (item.titleRes == R.string.feature_discovery_title) {
      tag.title.setText(
              String.format(fragment.getString(R.string.feature_discovery_title),
                      Branding.getBrandName(fragment.activity.activeAccount))
      );
    } else {
      tag.title.setText(item.titleRes);
    }

    if (item.getCountVisible()) {
      tag.count.setText(countString);
    } else {
      tag.count.setText("");
    }

    // The defaultSelectedItem row ends a section, so it gets the section separator instead of the
    // item separator.
    if (item.order == fragment.defaultSelectedItem) {
      tag.itemSeparator.setVisibility(View.GONE);
      tag.sectionSeparator.setVisibility(View.VISIBLE);
    } else {
      tag.itemSeparator.setVisibility(View.VISIBLE);
      tag.sectionSeparator.setVisibility(View.GONE);
    }

    return convertView;
  }
  
  /**
   * The home action lists are refreshed only while visible, before observers are notified.
   */
  @Override
  public void notifyDataSetChanged()
  {
    // If the action lists are visible, force a refresh
    if (fragment.homeActionsList.getVisibility() == View.VISIBLE) {
      fragment.homeActionsList.refreshViews();
    }
    if (fragment.homeActionsListLandscape.getVisibility() == View.VISIBLE) {
      fragment.homeActionsListLandscape.refreshViews();
    }
    super.notifyDataSetChanged();
  }
}
