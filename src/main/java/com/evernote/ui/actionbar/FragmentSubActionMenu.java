/*
 * Submenu for a fragment's action bar. The overflow opens only once the fragment is ready, and
 * onBeforeOverflow logs an analytics event. Items added to it through the inherited addItem are
 * plain ActionItem instances marked clickable.
 */
package com.evernote.ui.actionbar;

import com.evernote.ui.EvernoteFragment;

/**
 * Implementation class for Fragment-based Actionbars. Provides additional Fragment callbacks and analytics.
 */
public final class FragmentSubActionMenu extends SubActionMenu {
    private EvernoteFragment fragment;

    public FragmentSubActionMenu(EvernoteFragment a, ActionItemListener callback, ActionItem item) {
        super(a.activity, callback, item);

        fragment = a;
    }

    @Override
    public final boolean isOverflowEnabled() {
        return fragment.isFragmentReady();
    }
    
    @Override
    public final void onBeforeOverflow() {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent(
                "ViewOptions",
                fragment.getName(),
                "OverflowMenuClicked",
                0);
    }
}
