/*
 * Handles taps on the quick-reminder hint. Only when the fragment's enableQuickReminders returns
 * true does it clear showOnClick, so bar taps stop refreshing. It then also hides the overflow
 * button if one has been inflated.
 */
package com.evernote.ui.helper;

import android.view.View;

final class QuickAddClickListener implements View.OnClickListener
{
    final ReminderBarController controller;

    QuickAddClickListener(ReminderBarController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v)
    {
        if (this.controller.fragment.enableQuickReminders())
        {
            this.controller.showOnClick = false;
            if (this.controller.overflowButton != null)
            {
                this.controller.overflowButton.setVisibility(View.GONE);
            }
        }
    }
}
