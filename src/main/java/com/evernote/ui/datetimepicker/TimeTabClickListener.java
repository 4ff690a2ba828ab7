/*
 * Click handler for the time tab. It merges the time picker's hour and minute into the date
 * picker's calendar, with seconds and milliseconds cleared, stores that moment and the addMode
 * flag on the fragment, and opens the time dialog.
 */
package com.evernote.ui.datetimepicker;

import android.view.View;

import java.util.Calendar;

final class TimeTabClickListener implements View.OnClickListener {

    final ENPickerDialogFragment fragment;
    final boolean selected;

    TimeTabClickListener(ENPickerDialogFragment f, boolean addMode) {
        fragment = f;
        selected = addMode;
    }

    @Override
    public final void onClick(View v) {
        Calendar calendar = fragment.datePicker.getCalendar();
        Calendar timeCal = fragment.timePicker.getCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);

        fragment.addMode = selected;
        fragment.date = calendar.getTime();
        fragment.showTimeDialog();
    }
}
