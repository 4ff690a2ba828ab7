package com.evernote.ui.actionbar;

import android.view.View;

/**
 * Item Click Listener to process sub-menus. If the Item is set to popupOnClick then do so, otherwise call the onClick method of the action item.
 */
final class ItemClickListener implements View.OnClickListener {
    final ActionItem item;
    final boolean bottom;

    ItemClickListener(ActionItem actionItem, boolean isBottom) {
        item = actionItem;
        bottom = isBottom;
    }

    @Override
    public final void onClick(final View v) {
        if (!item.isAvailable()) {
            return;
        }

        // With popupOnClick false, the item behaves like a plain item and goes through its own
        // enabled and shown checks.
        if (!item.popupOnClick) {
            item.onClick(item.view);
            return;
        }

        // The popup is created on the first click; onPrepare runs only at that point, not on later
        // toggles.
        if (item.popup == null) {
            item.onPrepare();
            item.popup = new MenuPopupHelper(item.context, item.subMenu, v, false);
            item.applyPopupAnimation(bottom);
            item.popup.show();
        } else {
            item.applyPopupAnimation(bottom);
            if (item.popup.isShowing()) {
                item.popup.dismiss();
            } else {
                item.popup.show();
            }
        }
    }
}
