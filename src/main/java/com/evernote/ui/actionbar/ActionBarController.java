/*
 * Adapts ActionBarBase's template hooks to a caller-supplied ActionBarCallbacks, so a screen can
 * drive the bar without subclassing it. Each overridden hook forwards to the matching callback.
 * When callbacks is null, or the callback returns null, the hook falls back to 0, null or an empty
 * View built from the stored activity. refreshMenuState pulls gravity and count visibility from
 * the callbacks, then rebinds the menu and lays out the bar again, so it belongs after the
 * screen's state changes. Item clicks, home icon clicks, tab switches and menu preparation flow
 * the other way, back into the callbacks.
 */
package com.evernote.ui.actionbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ActionBarController extends ActionBarBase implements TabSwitchListener {

    /**
     * May be null; every forwarding hook guards against that except onViewReady.
     */
    private ActionBarCallbacks callbacks = null;

    private int tabIndex = 0;

    private int[] tabBounds = null;

    /**
     * Context for the empty placeholder Views returned when the callbacks supply no view.
     */
    private Activity activity3;

    public ActionBarController(Activity activity, ActionBarConfig config, ActionBarCallbacks callbacks) {
        super(config);
        this.activity3 = activity;
        this.callbacks = callbacks;
    }

    /**
     * A negative gravity, such as the adapter's -1, leaves headerMode or footerMode untouched. For
     * example, a header gravity of 0 and a footer gravity of -1 update only headerMode.
     */
    public final void refreshMenuState() {
        final int newHeaderGravity = callbacks != null ? callbacks.getActionBarHeaderGravity() : -1;
        final int newFooterGravity = callbacks != null ? callbacks.getActionBarFooterGravity() : -1;
        if (newHeaderGravity >= 0) {
            this.headerMode = newHeaderGravity;
        }
        if (newFooterGravity >= 0) {
            this.footerMode = newFooterGravity;
        }
        // Count visibility is left as it is while the bar is in contextual mode.
        if (!this.isContextual() && callbacks != null) {
            this.showCount = callbacks.getActionBarCountVisibility();
        }

        // The rebind and the new layout come after the field updates, so the new modes and count
        // flag are already set when they run.
        this.bindMenu();
        this.relayout();
    }

    @Override
    protected final void onItemClick2(ActionItem item) {
        if (callbacks != null) {
            callbacks.onOptionsItemSelected(item);
        }
    }

    @Override
    protected final int getMenuResource(ActionMenu menu) {
        return callbacks == null ? 0 : callbacks.getOptionMenuResId(menu);
    }

    /**
     * Returns null when there are no callbacks or they supply no menu; OverflowClickListener then
     * builds no popup.
     */
    @Override
    protected final ActionMenu createMenu() {
        if (this.callbacks != null) {
            final ActionMenu menu = this.callbacks.getENMenu();
            if (menu != null) {
                menu.setCallback(this);
                return menu;
            }
        }
        return null;
    }

    @Override
    protected final boolean isFixedBar() {
        return true;
    }

    @Override
    protected final int getTitleRes() {
        return callbacks != null ? callbacks.getActionBarHomeIconResId() : 0;
    }

    @Override
    protected final String getTitle() {
        return callbacks != null ? callbacks.getActionBarTitle() : null;
    }

    @Override
    protected final String getSubtitle() {
        return callbacks != null ? callbacks.getSpinnerSubtitle() : null;
    }

    @Override
    public final void switchToTab(int index) {
        if (callbacks != null) {
            callbacks.switchToTab(index);
        }
    }

    /**
     * An empty View stands in when no title view is supplied, so this hook never returns null.
     */
    @Override
    protected final View createCustomView(ViewGroup parent) {
        if (callbacks != null) {
            final View view = callbacks.getTitleCustomView(parent);
            if (view != null) {
                return view;
            }
        }
        return new View(activity3);
    }

    /**
     * Once the view exists, syncs a tabbed title's selection with the fragment index the callbacks
     * report.
     */
    @Override
    protected void onViewReady(View view) {
        if (view != null && view instanceof ActionBarTabbedTitle) {
            ActionBarTabbedTitle tab = (ActionBarTabbedTitle) view;
            tab.setSelectedTab(callbacks.getCurrentFragmentIndex());
        }
    }

    /**
     * Same fallback as createCustomView, for the home area.
     */
    @Override
    protected final View createAltView(final ViewGroup parent) {
        if (callbacks != null) {
            final View view = this.callbacks.getHomeCustomView(parent);
            if (view != null) {
                return view;
            }
        }
        return new View(activity3);
    }

    @Override
    protected final String getDescription() {
        return this.callbacks != null ? this.callbacks.getActionBarCount() : null;
    }

    /**
     * The spinner menu resource doubles as the overflow menu. OverflowClickListener inflates it,
     * stores it as the popup's selectedItemId, and does nothing when it is 0.
     */
    @Override
    protected final int getDefaultMode() {
        return this.callbacks != null ? this.callbacks.getSpinnerMenuResId() : 0;
    }

    /**
     * Called before each overflow popup is shown, so the screen can adjust the menu's items first.
     */
    @Override
    public final void onMenuAttached(ActionMenu menu) {
        if (this.callbacks != null) {
            this.callbacks.onPrepareSpinnerMenu(menu);
        }
    }

    @Override
    protected final void onHomeIconClicked(View view) {
        if (this.callbacks != null) {
            this.callbacks.onActionBarHomeIconClicked(view);
        }
    }

    @Override
    protected final void onMenuOpened(ActionMenu menu) {
        if (callbacks != null) {
            callbacks.prepareOptionsMenu(menu);
        }
    }

    /**
     * Same fallback pattern as the other view hooks, for the bar's body view.
     */
    @Override
    protected final View createExtraView() {
        if (this.callbacks != null) {
            final View view = this.callbacks.getCustomView();
            if (view != null) {
                return view;
            }
        }
        return new View(this.activity3);
    }
}
