/*
 * Swipe-dismiss callback for the tablet main panels that opens shortcuts in TabletMainActivity and
 * always reports the swipe as consumed.
 */
package com.evernote.ui.tablet;

import com.evernote.ui.panels.framework.PanelSwipeCallback;

final class TabletMainBackCallback implements PanelSwipeCallback {
    final TabletMainActivity activity;

    TabletMainBackCallback(TabletMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onSwipeDismiss() {
        this.activity.openShortcuts();
        return true;
    }
}
