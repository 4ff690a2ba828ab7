/*
 * Handles the reminder bar's expand/collapse button by calling hideQuickReminders(true) on the
 * controller's fragment and then requesting an entity refresh, in that order.
 */
package com.evernote.ui.helper;

import android.view.View;

final class ExpandCollapseClickListener implements View.OnClickListener
{
    final ReminderBarController controller;

    ExpandCollapseClickListener(ReminderBarController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v)
    {
        this.controller.fragment.hideQuickReminders(true);
        this.controller.fragment.requestEntityRefresh();
    }
}
