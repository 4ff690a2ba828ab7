/*
 * Action item bound to an EvernoteFragment. It is available only once the fragment is ready, so
 * ItemClickListener ignores submenu clicks before then. onPrepare records an analytics event just
 * before the item's submenu popup is first built.
 */
package com.evernote.ui.actionbar;

import com.evernote.logging.LoggerFactory;
import com.evernote.ui.EvernoteFragment;

/**
 * ActionItem creator to be used with EvernoteFragments
 */
public class FragmentActionItem extends ActionItem {
    private static final org.a.a.m logger = LoggerFactory.getLogger(FragmentActionItem.class.getSimpleName());
    private EvernoteFragment fragment = null;

    public FragmentActionItem(EvernoteFragment a, int groupId, int itemId, int order, CharSequence title) {
        super(a.getHostContext(), groupId, itemId, order, 0, title, 1);

        fragment = a;
    }

    @Override
    public final boolean isAvailable() {
        return fragment.isFragmentReady();
    }

    @Override
    public final void onPrepare() {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent(
                "ViewOptions",
                fragment.getName(),
                "SubMenuClicked",
                0);
    }
}
