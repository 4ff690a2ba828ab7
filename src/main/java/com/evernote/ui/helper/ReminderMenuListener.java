/*
 * Routes the reminder overflow menu's item clicks to the fragment. sort_by toggles the reminder
 * sort, toggle_upcoming and toggle_completed toggle those reminder sets, and other ids are
 * ignored.
 */
package com.evernote.ui.helper;

import com.evernote.R;
import com.evernote.ui.actionbar.ActionItem;
import com.evernote.ui.actionbar.ActionItemListener;

final class ReminderMenuListener implements ActionItemListener
{
    final ReminderBarController controller;

    private ReminderMenuListener(ReminderBarController controller)
    {
        this.controller = controller;
    }

    /**
     * The byte parameter is ignored and only forwards to the private constructor.
     */
    ReminderMenuListener(ReminderBarController controller, byte unused)
    {
        this(controller);
    }

    @Override
    public final void onItemClick(ActionItem item)
    {
        // Ids are compared in sequence, so one click triggers at most one fragment call.
        if (item.getItemId() == R.id.sort_by)
        {
            this.controller.fragment.toggleReminderSort();
        }
        else if (item.getItemId() == R.id.toggle_upcoming)
        {
            this.controller.fragment.toggleUpcomingReminders();
        }
        else if (item.getItemId() == R.id.toggle_completed)
        {
            this.controller.fragment.toggleCompletedReminders();
        }
    }
}
