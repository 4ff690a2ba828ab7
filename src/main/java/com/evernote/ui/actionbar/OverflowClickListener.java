/*
 * Toggles or builds the owner bar's overflow popup when the overflow button is clicked. The menu
 * resource comes from owner.getDefaultMode. If the existing popup was built from that same
 * resource, it is reused: dismissed when showing, re-anchored and shown otherwise. If not, and the
 * owner's shadow is enabled, a new menu is created, inflated from the resource and wrapped in a
 * MenuPopupHelper, which is stored on the owner for the next click. onMenuAttached runs before
 * every show so the menu can be prepared.
 */
package com.evernote.ui.actionbar;

import android.content.Context;
import android.view.View;

import com.evernote.R;

final class OverflowClickListener implements View.OnClickListener {

    final View anchor;
    final ActionBarBase owner;

    OverflowClickListener(ActionBarBase owner, View anchor) {
        this.owner = owner;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View v) {
        final int menuResId = owner.getDefaultMode();

        if (this.owner.menuPopup != null && menuResId == this.owner.menuPopup.selectedItemId) {
            this.owner.menuPopup.setAnimationStyle(R.style.Animation_OverflowTop);

            if (this.owner.menuPopup.isShowing()) {
                this.owner.menuPopup.dismiss();
                // Clearing the anchor here means the next show needs setAnchorView again, which
                // the else branch does.
                this.owner.menuPopup.setAnchorView(null);
            } else {
                this.owner.menuPopup.setAnchorView(anchor);
                owner.onMenuAttached(this.owner.menuPopup.getMenu());
                this.owner.menuPopup.show();
            }
        } else if (this.owner.isShadowEnabled()) {
            final ActionMenu menu = owner.createMenu();
            // A null menu or a 0 resource means there is nothing to show, so the click does
            // nothing.
            if (menu != null && menuResId != 0) {
                final Context appContext = this.owner.activity.getApplicationContext();
                final ActionMenuInflater inflater = new ActionMenuInflater(appContext);
                inflater.inflate(menuResId, menu);
                // hasItems goes into the constructor's useAlternateItems slot; that overload
                // always makes the popup compact.
                final boolean compact = menu.hasItems();
                this.owner.menuPopup = new MenuPopupHelper(this.owner.activity, menu, anchor, compact, (byte) 0);
                this.owner.menuPopup.setAnimationStyle(R.style.Animation_OverflowTop);

                // Recording the resource ID lets the next click take the reuse branch above
                // instead of inflating again.
                this.owner.menuPopup.selectedItemId = menuResId;
                this.owner.onMenuAttached(this.owner.menuPopup.getMenu());
                this.owner.menuPopup.show();
            }
        }
    }
}
