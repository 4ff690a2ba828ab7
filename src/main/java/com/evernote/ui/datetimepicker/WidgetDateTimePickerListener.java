/*
 * Applies the picker outcome for a single note by starting a service with the CHANGE_REMINDER_DATE
 * action, carrying the note guid and the new due date, then finishing the activity. Exceptions are
 * logged, and the activity finishes in every case.
 */
package com.evernote.ui.datetimepicker;

import android.content.Intent;

import java.util.Calendar;

final class WidgetDateTimePickerListener implements DateTimePickerListener {

    final WidgetDateTimePickerActivity activity;
    
    WidgetDateTimePickerListener(WidgetDateTimePickerActivity a) {
        activity = a;
    }

    @Override
    public final void onDateTimeSet(Calendar date) {
        long newDueDateTs;
        try {
            date.set(Calendar.MILLISECOND, 0);
            date.set(Calendar.SECOND, 0);
            
            WidgetDateTimePickerActivity.LOG.a((Object) ("got set time of: " + date.toString()));
            newDueDateTs = date.getTime().getTime();
            // An unchanged minute-truncated time sends nothing, e.g. an originalDate of
            // 10:30:00.000 picked again as 10:30 just closes the activity.
            if (activity.originalDate == newDueDateTs) {
                WidgetDateTimePickerActivity.LOG.a((Object) "time not changed");
                activity.finish();
                return;
            }
            final Intent i = new Intent("com.evernote.client.ReminderService.action.CHANGE_REMINDER_DATE");
            i.putExtra("EXTRA_REMINDER_NOTE_GUID", activity.noteGuid);
            i.putExtra("EXTRA_REMINDER_NEW_DUE_DATE", newDueDateTs);
            activity.startService(i);
        } catch (Exception ex) {
            WidgetDateTimePickerActivity.LOG.b("dateTimePicked", ex);
        }
        activity.finish();
    }

    @Override
    public final void onCancelled() {
        try {
            // A cancel clears an existing due date by sending 0; when originalDate is not
            // positive, nothing is sent and the activity simply closes.
            if (activity.originalDate > 0) {
                WidgetDateTimePickerActivity.LOG.a((Object) "removing date on reminder");
                final Intent i = new Intent("com.evernote.client.ReminderService.action.CHANGE_REMINDER_DATE");
                i.putExtra("EXTRA_REMINDER_NOTE_GUID", activity.noteGuid);
                i.putExtra("EXTRA_REMINDER_NEW_DUE_DATE", 0L);
                activity.startService(i);
            }
        } catch (Exception ex) {
            WidgetDateTimePickerActivity.LOG.b("cancelPressed", ex);
        }
        activity.finish();
    }
}
