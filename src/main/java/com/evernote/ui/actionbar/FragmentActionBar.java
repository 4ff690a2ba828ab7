/*
 * Connects the shared action bar to one EvernoteFragment by answering each ActionBarBase hook from
 * the fragment. Calls that run fragment code or read its menu ids are guarded by isFragmentReady;
 * until the fragment is ready they return 0 or false, or do nothing. Title, icon, shadow and
 * fixed-bar queries read the fragment directly. Menus it creates are FragmentActionMenu instances
 * that use this bar as their item listener.
 */
package com.evernote.ui.actionbar;

import android.view.View;

import com.evernote.ui.EvernoteFragment;

/**
 * Actionbar for use with Evernote Fragments
 */
public final class FragmentActionBar extends ActionBarBase {
    private EvernoteFragment fragment;

	/**
	 * Constructor
	 */
    public FragmentActionBar(EvernoteFragment a, ActionBarConfig config) {
        super(config);

        fragment = a;
    }

    /**
     * @param item
     *            the menu item that was selected
     */
    @Override
    protected final void onItemClick2(ActionItem item) {
        // Selections made before the fragment is ready are dropped.
        if (fragment.isFragmentReady()) {
            fragment.onActionBarItemSelected(item);
        }
    }

    @Override
    protected final int getMenuResource(final ActionMenu menu) {
    	return fragment.isFragmentReady() ? fragment.getActionBarFlags() : 0;
    }

    @Override
    protected final boolean hasShadow() {
        return fragment.actionBarShadow;
    }

    @Override
    protected final boolean isShadowEnabled() {
    	// The shadow stays off until the fragment is ready, then follows the base rule.
    	return !fragment.isFragmentReady() ? false : super.isShadowEnabled();
    }
    
    /**
     * Return a new instance of the Fragment's custom Action Menu.
     */
    @Override
    protected final ActionMenu createMenu() {
        return new FragmentActionMenu(fragment, this, styleResId);
    }

    @Override
    protected final boolean isFixedBar() { return (fragment.actionBarTopEnabled); }

    @Override
    protected final int getTitleRes() {
        return fragment.getIconResId();
    }

    @Override
    protected final String getTitle() {
        return fragment.getTitle();
    }

    @Override
    protected final String getSubtitle() {
        return fragment.getCustomTitle();
    }

    @Override
    protected final String getDescription() {
        return fragment.getCountText();
    }

    @Override
    protected final void onHomeIconClicked(View v) {
        if (fragment.isFragmentReady()) {
            fragment.redirectToMain(v);
        }
    }

    /**
     * Forward a callback to the Fragment when a Menu is opened
     */
    @Override
    protected final void onMenuOpened(final ActionMenu menu) {
        if (fragment.isFragmentReady()) {
            fragment.onActionBarMenuCreated(menu);
        }
    }

    @Override
    protected final int getDefaultMode() {
        return (fragment.isFragmentReady() ? fragment.getMenuResId() : 0);
    }

    @Override
    protected final void onMenuAttached(final ActionMenu menu) {
        if (fragment.isFragmentReady()) {
            fragment.onActionBarReady(menu);
        }
    }

    @Override
    protected final View createExtraView() {
        // Falls back to an empty View on the host context when the fragment has no content view,
        // so callers never get null.
        View v = fragment.getContentView();
        if (v == null) {
            v = new View(fragment.getHostContext());
        }
        return v;
    }

    public final void layoutCustomSpace(boolean value) { multiLine = value; }
}
