package com.evernote.ui.actionbar;

import android.content.Context;

/**
 * Action menu shown as the sub-menu of a parent action item
 */
public class SubActionMenu extends ActionMenu {

    private ActionItem item = null;

	/**
	 * Submenus always use the default styles, because no style attribute is passed.
	 */
	public SubActionMenu(Context ctx, ActionItemListener callback, ActionItem item) {
		super(ctx, callback);
		this.item = item;
	}
    
    /**
     * The item whose click opens this submenu.
     */
    public final ActionItem getParentItem() { return item; }

	@Override
	public final boolean isSubMenu() { return true; }
    
}
