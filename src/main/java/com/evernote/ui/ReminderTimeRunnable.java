/*
 * Splits a millisecond reminder time into local calendar fields and passes them, with the update
 * flag, to addDatedReminder.
 */
package com.evernote.ui;

import java.util.Calendar;

final class ReminderTimeRunnable
    implements Runnable
{
    final boolean isUpdate;
    final long reminderTime;
    final NoteViewFragment fragment;

    ReminderTimeRunnable(NoteViewFragment paramNoteViewFragment, long reminderTime, boolean isUpdate)
    {
        this.fragment = paramNoteViewFragment;
        this.reminderTime = reminderTime;
        this.isUpdate = isUpdate;
    }

    public final void run()
    {
        // Calendar.getInstance uses the device's default time zone, so the same milliseconds can
        // give different fields on differently configured devices.
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(this.reminderTime);
        int i = localCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so a March time gives 2, and that value is passed on
        // unchanged.
        int j = localCalendar.get(Calendar.MONTH);
        int k = localCalendar.get(Calendar.DAY_OF_MONTH);
        // HOUR_OF_DAY runs 0 to 23.
        int m = localCalendar.get(Calendar.HOUR_OF_DAY);
        int n = localCalendar.get(Calendar.MINUTE);
        this.fragment.addDatedReminder(i, j, k, m, n, this.isUpdate);
    }
}
