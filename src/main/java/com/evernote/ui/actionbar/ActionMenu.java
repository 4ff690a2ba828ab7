/*
 * Holds action items keyed by item id, builds the overflow "more" button, and decides whether the
 * items fit in a bar. items keeps every item in insertion order. itemIds lists only the ids added
 * through addSubMenu, so toggling, popup checks and recursive lookups walk just the submenu
 * owners. Submenus are ActionMenu instances themselves, so findItem, findItemView and
 * getAllVisibleItems recurse through them depth first. A theme style supplies the text appearance
 * passed to prepareView and the two more-button icons.
 */
package com.evernote.ui.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.evernote.R;
import com.evernote.StyleableIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

/**
 * Action Menu Wrapper Definition
 */
public class ActionMenu {
    /**
     * Static, so every menu's more button gets this same view id.
     */
    private static int overflowButtonId = 2000;

    /**
     * Keyed by item id. Adding an id that is already present replaces the item but keeps its
     * original position, since LinkedHashMap keeps insertion order on re-put.
     */
    protected LinkedHashMap<Integer, ActionItem> items = new LinkedHashMap<Integer, ActionItem>();
    Context context = null;
    protected ActionItemListener callback = null;
    MenuPopupHelper popup = null;
    private int styleAttr;

    private int itemStyle = R.style.ics_split_ab_left_item_style;
    private int moreIconDark = R.drawable.ic_action_more_dk;
    private int moreIcon = R.drawable.ic_action_more;

    /**
     * Ids of items that own a submenu, in the order they were added; plain items never appear
     * here.
     */
    protected List<Integer> itemIds = new ArrayList<Integer>();
    private ImageButton moreButton = null;

    /**
     * Constructor, context is required.
     */
    public ActionMenu(Context ctx, ActionItemListener callback) {
        context = ctx;
        this.callback = callback;
    }

    /**
     * Constructor, context is required.
     * @param styleAttr - resource id of a style definition
     */
    public ActionMenu(Context ctx, ActionItemListener callback, int styleAttr) {
        context = ctx;
        this.callback = callback;
        this.styleAttr = styleAttr;
        readStyleAttributes();
    }

    public final void setStyleAttr(int newstyle) {
        if (newstyle != styleAttr) {
            styleAttr = newstyle;
            readStyleAttributes();
        }
    }

    /**
     * Reads resource ids at indices 3, 5 and 6 of the tab style attributes into the item style and
     * the two more icons. Missing entries fall back to the defaults the fields start with. The
     * TypedArray is recycled because it is a pooled resource.
     */
    private void readStyleAttributes() {
        TypedArray a = context.obtainStyledAttributes(styleAttr, StyleableIds.TAB_STYLE_ATTRS);
        itemStyle = a.getResourceId(3, R.style.ics_split_ab_left_item_style);
        moreIconDark = a.getResourceId(5, R.drawable.ic_action_more_dk);
        moreIcon = a.getResourceId(6, R.drawable.ic_action_more);
        a.recycle();
    }

    /**
     * True only once a submenu item has been added, since it checks itemIds; isEmpty checks all
     * items.
     */
    public final boolean hasItems() {
        return itemIds.size() != 0;
    }

    /**
     * Create new ActionItem
     */
    public ActionItem addItem(final int groupId, final int itemId, final int order, final CharSequence title) {
        ActionItem item = new ActionItem(context, groupId, itemId, order, 0, title, 1);
        // Items in a submenu are marked clickable, so setView wires their listeners even while
        // they are hidden.
        item.setClickable(isSubMenu());
        item.setCallback(callback);
        item.setParentMenu(this);
        items.put(itemId, item);
        return item;
    }

    /**
     * Create new SubActionMenu
     */
    public SubActionMenu addSubMenu(final int groupId, final int itemId, final int order, final CharSequence title) {
        ActionItem item = addItem(groupId, itemId, order, title);
        SubActionMenu subMenu = new SubActionMenu(context, callback, item);
        item.setSubMenu(subMenu);
        itemIds.add(itemId);
        return subMenu;
    }

    public boolean isSubMenu() {
        return false;
    }

    public final void setCallback(ActionItemListener callback) {
        this.callback = callback;
    }

    public final boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Stores the overflow popup that toggleOverflow, isAnyItemShowing and applyAnimation act on.
     */
    public final void setPopup(MenuPopupHelper popup) {
        this.popup = popup;
        for (Entry<Integer, ActionItem> itm : items.entrySet()) {

        }
    }

    public final List<ActionItem> getItems() {
        return new ArrayList<ActionItem>(items.values());
    }

    public final ActionItem removeShareItem() {
        // Boxing the id makes List.remove match by value; remove(int) would treat the id as an
        // index.
        itemIds.remove(new Integer(R.id.share));
        return items.remove(R.id.share);
    }

    public final ActionItem getItem(int itemId) {
        return items.get(itemId);
    }

    private Iterator<ActionItem> iterateItems() {
        return items.values().iterator();
    }

    public final View getMoreButton() {
        return moreButton;
    }

    /**
     * popup must be set first, or this throws.
     */
    void applyAnimation(final boolean isBottom) {
        if (isBottom) {
            // Animate in Popup from bottom
            popup.setAnimationStyle(R.style.Animation_OverflowBottom);
        } else {
            // Animate in Popup from top
            popup.setAnimationStyle(R.style.Animation_OverflowTop);
        }
    }

    /**
     * Close the dropdown, if visible
     */
    public final void toggleOverflow() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        }
        // When the menu's own popup is not showing, this closes at most one submenu popup: the
        // first open one in add order.
        for (Integer key : itemIds) {
            ActionItem item = getItem(key);
            if (item == null) {
                continue;
            }
            if (item.dismissPopup()) {
                break;
            }
        }
    }

    /**
     * Actionbar "More" button
     */
    public final View createMoreButton(final boolean isBottomActionBar) {
        // The button is built once and reused. Its layout params and icon are refreshed on each
        // call, but its click listener keeps the bar position from the first call. The bottom bar
        // uses moreIcon; other bars use moreIconDark.
        int res = moreIconDark;
        if (isBottomActionBar) {
            res = moreIcon;
        }

        if (moreButton == null) {
            moreButton = new ImageButton(context);
            moreButton.setBackgroundResource(0);
            moreButton.setId(overflowButtonId);
            moreButton.setOnClickListener(new MoreButtonClickListener(this, isBottomActionBar));
            moreButton.setBackgroundResource(R.drawable.ics_actionbar_button_bg);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        moreButton.setLayoutParams(lp);
        moreButton.setImageResource(res);

        return moreButton;
    }

    /**
     * Hooks that fragment menus override to gate and record the overflow; here overflow is always
     * allowed and nothing runs before it.
     */
    public boolean isOverflowEnabled() {
        return true;
    }

    public void onBeforeOverflow() {

    }

    /**
     * Looks in this menu first, then searches each submenu in add order and returns the first
     * match; returns null when no level holds the id.
     */
    public final ActionItem findItem(final int itemId) {
        ActionItem item = items.get(itemId);
        if (item == null) {
            // if there's a submenu, look inside
            for (Integer key : itemIds) {
                ActionMenu subMenu = getItem(key).getSubMenu();
                if (subMenu != null) {
                    item = subMenu.findItem(itemId);
                    if (item != null) {
                        return item;
                    }
                }
            }
            return null;
        }
        return item;
    }

    public final View findItemView(final int itemId) {
        ActionItem item = items.get(itemId);
        if (item == null) {
            // if there's a submenu, look inside
            for (Integer key : itemIds) {
                ActionMenu subMenu = getItem(key).getSubMenu();
                if (subMenu != null) {
                    View v = subMenu.findItemView(itemId);
                    if (v != null) {
                        return v;
                    }
                }
            }
            return null;
        }
        return item.getView();
    }

    /**
     * Returns true when the items do not all fit and an overflow is needed. It walks items in
     * insertion order, preparing each shown item's view, which may create or rebuild it, and
     * measuring it. Any shown item without an icon forces overflow. itemCount starts at 1 and is
     * checked before each item, so at most maxItems - 1 items are placed; with maxItems 3, the
     * third item overflows.
     */
    public final boolean canFitItems(final int maxItems, final int availableWidth, final int minWidthWithText, final int minPadding, final boolean withText, final boolean bottomMenu) {
        boolean overflow = false;
        int fillWidth = 0;
        int itemCount = 1;

        for (Integer key : items.keySet()) {
            if ((itemCount) >= maxItems) {
                overflow = true;
                break;
            }

            ActionItem item = items.get(key);
            if (item != null && !item.hasIcon() && item.isShown()) {
                overflow = true;
                break;
            }
            // Not-shown items are skipped without counting toward maxItems, though the maxItems
            // check above still runs for them.
            if (!item.isShown()) {
                continue;
            }

            View v = item.prepareView(withText, bottomMenu, itemStyle);
            // A MeasureSpec of 0 is UNSPECIFIED, so the view reports its natural size.
            v.measure(0, 0);
            int afterItem = v.getMeasuredWidth() < minWidthWithText ? minWidthWithText : v.getMeasuredWidth();

            // Padding goes between items, so the first item's padding is taken back after
            // placement. Example with width 200, padding 10 and items 80 wide: the first check is
            // 90 and fillWidth becomes 80; the second check is 170 and fillWidth becomes 170; the
            // third check is 260, which exceeds 200 and overflows.
            if (fillWidth + afterItem + minPadding > availableWidth) {
                overflow = true;
                break;
            }

            fillWidth += afterItem + minPadding;

            if (itemCount == 1) {
                fillWidth -= minPadding;
            }

            itemCount++;
        }

        return overflow;
    }

    /**
     * Detaches every item's view and the more button from the given group and marks each item
     * visible again. Each view is obtained through prepareView, which may build one, and any
     * exception from removal is ignored.
     */
    public final void removeViews(final ViewGroup v) {
        Iterator<ActionItem> si = iterateItems();
        if (si != null) {
            while (si.hasNext()) {
                ActionItem i = si.next();
                if (i != null) {
                    if (v != null) {
                        try {
                            v.removeView(i.prepareView(true, true, itemStyle));
                        } catch (Exception e) {

                        }
                    }
                    i.setVisible(true);
                }
            }
        }
        if (moreButton != null && v != null) {
            v.removeView(moreButton);
        }
    }

    public final List<ActionItem> getItemsWithIcons() {
        List<ActionItem> il = new ArrayList<ActionItem>();
        Iterator<ActionItem> si = iterateItems();
        ActionItem i;
        if (si != null) {
            while (si.hasNext()) {
                i = si.next();
                if (i != null && i.isShown() && i.hasIcon()) {
                    il.add(i);
                }
            }
        }
        return il;
    }

    public final List<ActionItem> getVisibleItems() {
        List<ActionItem> il = new ArrayList<ActionItem>();
        Iterator<ActionItem> si = iterateItems();
        ActionItem i;
        if (si != null) {
            while (si.hasNext()) {
                i = si.next();
                if (i != null && i.isShown() && i.isVisible()) {
                    il.add(i);
                }
            }
        }
        return il;
    }

    /**
     * Flattens visible, shown items depth first, each parent followed by its submenu's visible
     * items; a hidden parent leaves out its whole submenu.
     */
    public final List<ActionItem> getAllVisibleItems() {
        List<ActionItem> il = new ArrayList<ActionItem>();
        Iterator<ActionItem> si = iterateItems();
        ActionItem i;
        List<ActionItem> subl;

        if (si != null) {
            while (si.hasNext()) {
                i = si.next();
                if (i != null && i.isShown() && i.isVisible()) {
                    il.add(i);
                    if (i.hasSubMenu()) {
                        subl = i.getSubMenu().getAllVisibleItems();
                        if (subl != null && subl.size() > 0) {
                            il.addAll(subl);
                        }
                    }
                }
            }
        }
        return il;
    }

    /**
     * True while the menu's popup or any submenu item's popup is open.
     */
    public final boolean isAnyItemShowing() {
        if (popup != null && popup.isShowing()) {
            return true;
        }
        for (Integer key : itemIds) {
            ActionItem item = getItem(key);
            if (item == null) {
                continue;
            }
            if (item.isPopupShowing()) {
                return true;
            }
        }
        return false;
    }
}
