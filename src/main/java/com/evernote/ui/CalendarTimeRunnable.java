/*
 * Splits a millisecond timestamp into calendar fields in the device's default time zone and, when
 * run, passes them with the all-day flag to the fragment's date-time setter.
 */
package com.evernote.ui;

import java.util.Calendar;

final class CalendarTimeRunnable implements Runnable {

    final NewNoteFragment noteFragment;
    final long timeMillis;
    final boolean allDay;

    CalendarTimeRunnable(NewNoteFragment fragment, long millis, boolean isAllDay) {
        super();
        this.noteFragment = fragment;
        this.timeMillis = millis;
        this.allDay = isAllDay;
        return;
    }

    @Override
    public final void run() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.timeMillis);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January arrives as 0 and December as 11.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // HOUR_OF_DAY is in the range 0 to 23.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        this.noteFragment.applyDateTime(year, month, day, hour, minute, this.allDay);
        return;
    }
}
