/*
 * A two-button control: a shortcut button that stands for one menu item, and a plus button that
 * opens a popup with the same menu. init inflates the menu into menuBuilder and picks the shortcut
 * item from an action id stored in SharedPreferences, falling back to the default shortcut or the
 * first item. That item is then hidden in the popup. addShowAllToggles, showCollapsedItems and
 * refreshItemVisibility recompute popup visibility from hiddenItems, lastSelectedItem and each
 * item's collapsed flag. onMeasure sizes both buttons from dimension resources chosen by
 * orientation and tablet status.
 */
package com.evernote.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.evernote.R;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.actionbar.ActionBarListener;
import com.evernote.ui.actionbar.ActionMenuBuilder;
import com.evernote.ui.actionbar.MenuInflaterHelper;
import com.evernote.ui.actionbar.MenuItemImpl;
import com.evernote.ui.actionbar.OverflowMenuPopup;
import com.evernote.util.DeviceUtils;

import org.a.a.m;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A dropdown with a shortcut button and a plus menu, sized by orientation and device type.
 */
public class ScalableDropdownView extends FrameLayout {

    private static final m log = LoggerFactory.getLogger(ScalableDropdownView.class.getSimpleName());

    /**
     * init replaces its view id with the menu item id of the chosen item.
     */
    ImageView shortcutButton;

    private View plusButton;

    private Context context;

    /**
     * Name of the SharedPreferences file. It is "scalable_dropdown_view" when the caller passes
     * null.
     */
    private String prefsName;

    /**
     * Action id stored under last_selected_item for the shortcut button. It is null until a value
     * is read or saved.
     */
    String lastSelectedItem;

    private View menuContainer;

    /**
     * When true, dismissPlusMenu hides the soft keyboard from this view's window before closing
     * the popup.
     */
    private boolean hideKeyboardOnShow;

    private ActionBarListener actionBarCallback;

    private OverflowMenuPopup plusMenu;

    ActionMenuBuilder menuBuilder;

    /**
     * Action ids removed with setItemGone. All three visibility passes keep them hidden.
     */
    private Set<String> hiddenItems;

    /**
     * Only DisplayMode.MANUAL adds the show all and show less toggles.
     */
    private DisplayMode displayMode;

    ItemSelectionListener itemListener;

    /**
     * The pixel widths of a single button for portrait, landscape and tablet. onMeasure picks one
     * of them on each pass.
     */
    private int menuWidth;

    private int menuWidthLandscape;

    private int menuWidthTablet;

    /**
     * The whole view, including the menu, the shortcut choice and the listeners, is ready when the
     * constructor returns.
     */
    public ScalableDropdownView(Context context, String prefsName, int menuResId, ItemSelectionListener listener, DisplayMode displayMode) {
        super(context);
        init(context, prefsName, R.menu.note_editor_plus, listener, displayMode, false);

    }

    private void init (Context context, String preferenceName, int menuResId, ItemSelectionListener listener, DisplayMode displayMode, boolean isGMailEnabled) {
        setBackgroundResource(R.color.transparent);
        // View.generateViewId gives this view an id that does not clash with resource ids.
        setId(View.generateViewId());

        itemListener = listener;
        this.displayMode = displayMode;
        // hiddenItems has to exist before addShowAllToggles runs, because that method reads it.
        hiddenItems = new HashSet<String>();

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        actionBarCallback = new MenuCallback(this);

        // Build Menu
        menuBuilder = new ActionMenuBuilder(this.context, actionBarCallback);
        menuBuilder.setShowIcons(true);
        new MenuInflaterHelper(this.context).inflate(menuResId, menuBuilder);
        // Runs before lastSelectedItem is read, so this first pass does not hide the shortcut
        // item; that happens further down.
        addShowAllToggles();

        prefsName = preferenceName;
        if (prefsName == null) {
            prefsName = "scalable_dropdown_view";
        }
        // Returns the stored action id, or null the first time this preferences file is used.
        lastSelectedItem = getLastSelectedItem();
        List<MenuItemImpl> menuItems = menuBuilder.getItems();


        MenuItemImpl currentItem = null;
        // With nothing stored, the first item flagged as the default shortcut is picked and saved.
        // Otherwise the item whose action id matches the stored value is picked. Example: with
        // nothing stored and items A, B (default), C, B is chosen and written to preferences.
        for (MenuItemImpl item : menuItems) {
            if (item.isDefaultShortcut() && lastSelectedItem == null) {
                saveLastSelectedItem(item.getActionId().toString());
                currentItem = item;
                break;
            }
            if (lastSelectedItem != null){
                if (lastSelectedItem.equals(item.getActionId())) {
                    currentItem = item;
                    break;
                }
            }
        }
        // With no default item and no match, such as a stored id that is no longer in the menu,
        // the first item is used and the stored value is left as it was.
        if (currentItem == null) {
            currentItem = menuItems.get(0);
        }


        // Inflated without a parent and added as the only child at the end of init.
        menuContainer =  inflater.inflate(R.layout.note_editor_plus_menu, null, false);


        shortcutButton = (ImageView) menuContainer.findViewById(R.id.btn_shortcut);

        shortcutButton.setOnClickListener(new ShortcutClickListener(this));

        // the item shown on the shortcut button is hidden in the plus menu
        currentItem.setVisible(false);
        // The shortcut shows the chosen item's icon, and its view id becomes that item's menu id,
        // replacing btn_shortcut.
        shortcutButton.setImageResource(currentItem.getIconResId());
        shortcutButton.setId(currentItem.getItemId());

        plusButton = menuContainer.findViewById(R.id.btn_plus);

        // The popup shares menuBuilder, so visibility changes made on the items appear the next
        // time it is shown.
        plusMenu = new OverflowMenuPopup(this.context, menuBuilder, plusButton, false, true);
        plusMenu.setShowIcons(true);
        plusMenu.setAnimationStyle(R.style.Animation_OverflowTop);

        plusButton.setOnClickListener(new PlusClickListener(this));

        Resources r = (this.context.getResources());
        // getDimension returns pixels, which are truncated to int here.
        menuWidth = (int) r.getDimension(R.dimen.ab_menu_view_width);
        menuWidthLandscape = (int) r.getDimension(R.dimen.ab_menu_view_width_land);
        menuWidthTablet = (int) r.getDimension(R.dimen.ab_menu_view_width_tablet);

        plusMenu.setMenuListener(new PlusMenuListener(this));

        addView(menuContainer);
    }



    /**
     * Dismisses the plus menu, hiding the keyboard first if requested.
     */
    public final void dismissPlusMenu() {
        if (plusMenu != null) {
            // The keyboard is hidden only while this view is attached to a window. Without a token
            // the popup is still dismissed.
            if (hideKeyboardOnShow) {
                InputMethodManager imm = (InputMethodManager) (context.getSystemService(Context.INPUT_METHOD_SERVICE));
                IBinder token = menuContainer.getWindowToken();
                if (token != null) {
                    imm.hideSoftInputFromWindow(token, 0);
                }
            }
            plusMenu.dismiss();

        }
    }

    /**
     * Returns the view of the item with the specified menu id in the dropdown's menu, or null if there is no menu.
     */
    public final View findPlusMenuItemView(int menuId) {
        return (plusMenu != null ? plusMenu.findItemView(menuId) : null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MATCH_PARENT remains only for an orientation that is neither portrait nor landscape on a
        // device that is not a tablet.
        int width = LayoutParams.MATCH_PARENT;

        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = menuWidth;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = menuWidthLandscape;
        }

        // Tablets use the tablet width in both orientations.
        if (DeviceUtils.isTablet(context)) {
            width = menuWidthTablet;
        }

        // Both buttons get the same width, and the container gets twice that plus one. Example: 48
        // px buttons give a 97 px container. With MATCH_PARENT (-1), -1*2+1 is again -1.
        shortcutButton.getLayoutParams().width = width;
        plusButton.getLayoutParams().width = width;

        // border adds one pixel so make layout one pixel wider
        menuContainer.getLayoutParams().width = width * 2 + 1;

        // The widths are written into the children's layout params before the normal measure, so
        // this pass already uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private ListView getPlusMenuListView() {
        return plusMenu.getListView();
    }

    /**
     * Shows the plus menu item with the specified menu id.
     */
    public final void showPlusMenuItem(final int menuId) {
        // menuId must belong to the menu. A collapsed-by-default item first needs every item made
        // visible, which also re-shows the popup if it is open.
        if(plusMenu.getMenu().findItem(menuId).isCollapsedByDefault()) {
            showCollapsedItems();
        }
        else {
            // For any other item the popup is closed before scrolling.
            dismissPlusMenu();
        }

        // The position is looked up only after the visibility change above.
        final int pos = plusMenu.getItemPosition(menuId);
        final ListView lv = getPlusMenuListView();
        log.a((Object) ("showFDForPlusMenu() menuId=" + menuId + " pos=" + pos));
        // Posting defers the scroll to a later turn of the UI thread's message queue, after the
        // visibility changes above. The list view and the position are captured now.
        post(new ShowMenuItemRunnable(this, lv, pos));
    }

    public void setItemGone(String actionId) {
        // actionId must match a menu item. The item is hidden at once and recorded so that later
        // visibility passes keep it hidden. This matters because the first MANUAL pass in init ran
        // while hiddenItems was still empty.
        menuBuilder.findItemByActionId(actionId).setVisible(false);
        hiddenItems.add(actionId);
    }

    public void setHideKeyboardOnShow(boolean hide) {
        hideKeyboardOnShow = hide;
    }

    public final void collapseMenu() {
        plusMenu.collapse();
    }

    private String getLastSelectedItem() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Read from the private preferences file named prefsName, under the key
        // last_selected_item.
        return prefs.getString("last_selected_item", null);
    }

    private void saveLastSelectedItem(String selectedItem) {
        // Updates the field as well as preferences. apply writes asynchronously, but the field
        // holds the new value immediately.
        lastSelectedItem = selectedItem;
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_selected_item", selectedItem);
        editor.apply();
    }

    /**
     * In manual mode, adds show all and show less toggles to the plus menu
     */
    private void addShowAllToggles() {
        // In any other mode the menu is left exactly as inflated.
        if (displayMode == DisplayMode.MANUAL) {
            menuBuilder.add(Menu.NONE, View.generateViewId(), Menu.NONE, getResources().getString(R.string.note_editor_see_all)).setIcon(R.drawable.stub_menu_icon)
                    .setShowAsAction(Menu.NONE).setActionId("SHOW_ALL");
            menuBuilder.add(Menu.NONE, View.generateViewId(), Menu.NONE, getResources().getString(R.string.note_editor_see_less)).setIcon(R.drawable.stub_menu_icon)
                    .setShowAsAction(Menu.NONE).setActionId("SHOW_LESS");

        // initially hide gone items, 'show less' and items collapsed by default
            List<MenuItemImpl> itemImpls = menuBuilder.getItems();
            for (MenuItemImpl item : itemImpls) {
                if (item.getActionId() != null) {
                    // Show all stays visible while show less and collapsed-by-default items start
                    // hidden, so the popup opens in its short form.
                    if (hiddenItems.contains(item.getActionId().toString()) || "SHOW_LESS".equals(item.getActionId().toString()) || item.isCollapsedByDefault()) {
                        item.setVisible(false);
                    }
                    else {
                        item.setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Show all menu items for the option pad
     */
    public final void showCollapsedItems() {
        List<MenuItemImpl> itemImpls = menuBuilder.getItems();

        for (MenuItemImpl item : itemImpls) {
            // Unlike refreshItemVisibility, this pass also shows the shortcut item, show less and
            // the collapsed-by-default items. Items without an action id keep their current
            // visibility in all three passes.
            if (item.getActionId() != null) {

                // if the item is in hidden items or contains 'show all', hide it else show it
                if (hiddenItems.contains(item.getActionId().toString()) || "SHOW_ALL".equals(item.getActionId().toString())) {
                    item.setVisible(false);
                }
                else {
                    item.setVisible(true);
                }
            }
        }

        // reload menu
        if (plusMenu != null && plusMenu.isShowing()) {
            // An open popup is shown again so that it picks up the newly visible items.
            plusMenu.show();
        }
        else {
            // A closed popup goes through dismissPlusMenu, which may still hide the keyboard.
            dismissPlusMenu();
        }
    }

    /**
     * Restores the short form, like the pass in addShowAllToggles, but also hides the shortcut
     * item. It then always shows the popup, whether or not it was open.
     */
    final void refreshItemVisibility() {
        List<MenuItemImpl> itemImpls = menuBuilder.getItems();


        for (MenuItemImpl item : itemImpls) {
            if (item.getActionId() != null) {

                // hide gone items, the selected item, 'show less' and items collapsed by default
                if (hiddenItems.contains(item.getActionId().toString()) || item.getActionId().equals(lastSelectedItem) || "SHOW_LESS".equals(item.getActionId().toString())
                        || item.isCollapsedByDefault()) {
                    item.setVisible(false);
                }
                else {
                    item.setVisible(true);
                }
            }
        }

        // reload menu
        plusMenu.show();
    }

}
