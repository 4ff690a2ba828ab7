/*
 * Menu for an EvernoteFragment. It builds FragmentActionItem entries, whose availability follows
 * the fragment's readiness, and FragmentSubActionMenu submenus. Each item gets the menu's callback
 * and this menu as parent, and submenu owners are registered in itemIds, the same as in the base
 * class. Overflow is allowed only while the fragment is ready, and opening it records an analytics
 * event.
 */
package com.evernote.ui.actionbar;

import com.evernote.ui.EvernoteFragment;

/**
 * Menu Handler Fragments
 */
public final class FragmentActionMenu extends ActionMenu {
    private EvernoteFragment fragment = null;

	public FragmentActionMenu(EvernoteFragment a, ActionItemListener callback) {
		super(a.getHostContext(), callback);

		fragment = a;
	}

	public FragmentActionMenu(EvernoteFragment a, ActionItemListener callback, int styleAttr) {
		super(a.activity, callback, styleAttr);

		fragment = a;
	}

    @Override
    public final ActionItem addItem(int groupId, int itemId, int order, CharSequence title) {
        return createItem(groupId, itemId, order, title);
    }
	
	/**
	 * Create a custom Menu Item and store it.
	 */
	private FragmentActionItem createItem(int groupId, final int itemId, final int order, final CharSequence title) {
		final FragmentActionItem item = new FragmentActionItem(fragment, groupId, itemId, order, title);
		item.setCallback(callback);
		item.setParentMenu(this);
		items.put(itemId, item);
		return item;
	}

	@Override
	public final SubActionMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		final FragmentActionItem item = createItem(groupId, itemId, order, title);
		FragmentSubActionMenu subMenu = new FragmentSubActionMenu(fragment, callback, item);
		item.setSubMenu(subMenu);
		itemIds.add(itemId);
		return subMenu;
	}
	
    @Override
    public final boolean isOverflowEnabled() { return fragment.isFragmentReady(); }
    
    @Override
    public final void onBeforeOverflow() {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent(
                "ViewOptions",
                fragment.getName(),
                "OverflowMenuClicked",
                0);
    }
}
