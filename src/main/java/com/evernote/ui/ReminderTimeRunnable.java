package com.evernote.ui;

import java.util.Calendar;

/**
 * Splits a millisecond time into local year, month, day, hour and minute for addDatedReminder.
 */
final class ReminderTimeRunnable
    implements Runnable
{
    final boolean isUpdate;
    final long reminderTime;
    final NoteViewFragment fragment;

    ReminderTimeRunnable(NoteViewFragment paramNoteViewFragment, long paramLong, boolean paramBoolean)
    {
        this.fragment = paramNoteViewFragment;
        this.reminderTime = paramLong;
        this.isUpdate = paramBoolean;
    }

    public final void run()
    {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(this.reminderTime);
        int i = localCalendar.get(1);
        // Calendar.MONTH is zero-based, so March gives 2.
        int j = localCalendar.get(2);
        int k = localCalendar.get(5);
        // Field 11 is HOUR_OF_DAY, 0 to 23.
        int m = localCalendar.get(11);
        int n = localCalendar.get(12);
        this.fragment.addDatedReminder(i, j, k, m, n, this.isUpdate);
    }
}
