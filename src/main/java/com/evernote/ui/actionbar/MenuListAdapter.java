/*
 * Supplies the rows of the overflow popup's list from an ActionMenu. The constructor writes the
 * items into the MenuPopupHelper's shared items list, using getAllVisibleItems or getVisibleItems
 * according to the helper's useAlternateItems flag. Every later call reads that list, and the
 * helper's onDismiss walks it to unbind views. An item with a submenu is drawn as a disabled group
 * header; any other item is drawn as a clickable row with an optional icon and a text color that
 * reflects whether it is enabled.
 */
package com.evernote.ui.actionbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.R;

final class MenuListAdapter extends BaseAdapter {

    private ActionMenu menu;
    /**
     * The owning helper, which supplies the inflater, context, compact flag and items list.
     */
    final MenuPopupHelper parent;

    @Override
    public final Object getItem(int position) {
        return this.getItemAt(position);
    }

    public MenuListAdapter(MenuPopupHelper helper, ActionMenu menu) {
        this.parent = helper;
        this.menu = menu;
        // This must happen before the first getCount, because the list lives on the helper and is
        // null until this point.
        if (helper.useAlternateItems) {
            helper.items = this.menu.getAllVisibleItems();
        } else {
            helper.items = this.menu.getVisibleItems();
        }
    }

    @Override
    public final int getCount() {
        // A null list gives an empty adapter rather than a NullPointerException.
        return parent.items == null ? 0 : parent.items.size();
    }

    private ActionItem getItemAt(int position) {
        return parent.items.get(position);
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 0 is a group header (the item has a submenu) and type 1 is a plain item;
        // getViewTypeCount of 2 must cover exactly these values.
        return this.getItemAt(position).hasSubMenu() ? 0 : 1;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Group headers cannot be clicked. Because areAllItemsEnabled returns false, the list asks
        // this method row by row.
        return this.getItemViewType(position) == 1;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View dupView, ViewGroup parent) {
        View convertView;
        if (this.getItemViewType(position) == 0) {
            convertView = getGroupView(position, dupView, parent);
        } else {
            final MenuItemViewHolder holder;
            // A recycled view already carries a MenuItemViewHolder, since the list hands back only
            // views of the same type.
            if (dupView == null) {
                convertView = this.parent.inflater.inflate(R.layout.popup_menu_list_item, parent, false);
                holder = new MenuItemViewHolder();

                holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.title = (TextView) convertView.findViewById(R.id.item_title);
                convertView.setTag(holder);
            } else {
                holder = (MenuItemViewHolder) dupView.getTag();
                convertView = dupView;
            }

            final ActionItem item = this.parent.items.get(position);
            // Icons are hidden in compact popups, and also for items whose icon resource is 0.
            if (!this.parent.compact && item.getIconRes() != 0) {
                holder.icon.setImageResource(item.getIconRes());
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            // Disabled items stay listed but are drawn in the disabled color; onItemClick in the
            // helper ignores them.
            final int colorId = !item.isEnabled() ? R.color.disabled_menu_text : R.color.default_menu_text;
            final int color = this.parent.context.getResources().getColor(colorId);

            holder.title.setTextColor(color);

            holder.title.setText(item.getTitle());

            convertView.setBackgroundResource(R.drawable.ics_home_fragment_button_bg);
            // The item keeps a reference to its title view until MenuPopupHelper.onDismiss clears
            // it with setView(null).
            item.setView(holder.title);
        }

        return convertView;
    }

    private View getGroupView(int position, View dupView, ViewGroup parent) {
        final MenuGroupViewHolder holder;
        View convertView;

        if (dupView == null) {
            convertView = this.parent.inflater.inflate(R.layout.popup_menu_list_group, parent, false);
            holder = new MenuGroupViewHolder();

            holder.title = (TextView) convertView.findViewById(R.id.item_title);
            convertView.setTag(holder);
        } else {
            holder = (MenuGroupViewHolder) dupView.getTag();
            convertView = dupView;
        }

        final ActionItem item = this.getItemAt(position);
        // A null item gets an empty title rather than failing.
        holder.title.setText(item == null ? "" : item.getTitle());

        convertView.setBackgroundResource(R.drawable.ics_home_fragment_button_bg);

        return convertView;
    }
}
