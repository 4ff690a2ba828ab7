/*
 * Toggles one popup stored in menu.popup, which all clicks share. The first allowed click builds a
 * MenuPopupHelper anchored on the clicked view, and later clicks show or dismiss that same
 * instance. The isOverflow flag is passed to applyAnimation before every show or dismiss.
 */
package com.evernote.ui.actionbar;

import android.view.View;

/**
 * Opens or closes the overflow menu popup when the "More" button is clicked
 */
final class MoreButtonClickListener implements View.OnClickListener {
    final ActionMenu menu;
    final boolean isOverflow;

    /**
     * The flag tells whether the button sits on the bottom bar and picks the popup animation.
     */
    MoreButtonClickListener(ActionMenu m, boolean o) {
        menu = m;
        isOverflow = o;
    }

    @Override
    public final void onClick(final View v) {
        // The popup is created lazily on the first click, and only if the menu allows overflow;
        // after that each click toggles it.
        if (menu.popup == null) {

            if (menu.isOverflowEnabled()) {
                // onBeforeOverflow runs only on the click that creates the helper; reopening an
                // existing popup skips it.
                menu.onBeforeOverflow();
                menu.popup = new MenuPopupHelper(menu.context, menu, v, true);

                menu.applyAnimation(isOverflow);
                menu.popup.show();
            }
        } else {
            menu.applyAnimation(isOverflow);
            if (menu.popup.isShowing()) {
                menu.popup.dismiss();
            } else {
                menu.popup.show();
            }
        }
    }
}
