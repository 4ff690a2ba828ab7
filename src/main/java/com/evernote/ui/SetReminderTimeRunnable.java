/*
 * Converts selectedTime, in epoch milliseconds, to a Date through a Calendar. It sets that Date as
 * the reminder of the note given by the fragment's reminderNoteGuid and reminderNotebookGuid,
 * passing false for both boolean flags of addReminder.
 */
package com.evernote.ui;

import java.util.Calendar;
import java.util.Date;

final class SetReminderTimeRunnable implements Runnable {

    final NoteListFragment fragment;
    final long selectedTime;

    SetReminderTimeRunnable(NoteListFragment arg1, long time) {
        fragment = arg1;
        selectedTime = time;
    }

    @Override
    public final void run() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(selectedTime);

        Date date = cal.getTime();
        fragment.addReminder(fragment.reminderNoteGuid, fragment.reminderNotebookGuid, false, date, false);
    }

}
