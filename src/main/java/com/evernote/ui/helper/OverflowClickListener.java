/*
 * Opens the reminder bar's overflow menu. On the first click after the fragment is ready, it
 * builds the action menu from R.menu.reminders and a popup and stores both on the controller.
 * Every later click reuses them.
 */
package com.evernote.ui.helper;

import android.view.View;

import com.evernote.R;
import com.evernote.ui.actionbar.FragmentActionMenu;
import com.evernote.ui.actionbar.ActionMenuInflater;
import com.evernote.ui.actionbar.MenuPopupHelper;

final class OverflowClickListener implements View.OnClickListener
{
    final ReminderBarController controller;

    OverflowClickListener(ReminderBarController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v)
    {
        // Nothing is built or shown until the fragment reports ready, so early taps are ignored.
        if (!this.controller.fragment.isFragmentReady()) return;
        if (this.controller.menuPopup == null)
        {
            this.controller.menu = new FragmentActionMenu(this.controller.fragment, this.controller.menuListener);
            new ActionMenuInflater(this.controller.activity.getApplicationContext()).inflate(R.menu.reminders,
                                                                                        this.controller.menu);
            this.controller.menuPopup = new MenuPopupHelper(this.controller.activity, this.controller.menu, v, false);
        }
        // The popup is re-anchored on each click because the tapped view may not be the one it was
        // first built with.
        this.controller.menuPopup.setAnchorView(v);
        // The fragment adjusts the sort entries on the shared menu just before it is shown.
        this.controller.fragment.updateSortMenu(this.controller.menu);
        this.controller.menuPopup.show();
    }
}
