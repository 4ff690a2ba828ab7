/*
 * Handles taps on the reminder bar itself. Only while the controller's showOnClick flag is true
 * does it ask the controller's fragment to refresh its entities.
 */
package com.evernote.ui.helper;

import android.view.View;

final class BarClickListener implements View.OnClickListener
{
    final ReminderBarController controller;

    BarClickListener(ReminderBarController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v)
    {
        if (this.controller.showOnClick)
        {
            this.controller.fragment.requestEntityRefresh();
        }
    }
}
