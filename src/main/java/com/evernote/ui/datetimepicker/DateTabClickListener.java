/*
 * Click handler for the date tab. It combines the date picker's day with the time picker's hour
 * and minute, stores that moment and the addMode flag on the fragment, and opens the date dialog.
 */
package com.evernote.ui.datetimepicker;

import android.view.View;

import java.util.Calendar;

final class DateTabClickListener implements View.OnClickListener {

    final ENPickerDialogFragment fragment;
    final boolean selected;

    DateTabClickListener(ENPickerDialogFragment f, boolean addMode) {
        fragment = f;
        selected = addMode;
    }

    @Override
    public final void onClick(View v) {
        Calendar calendar = fragment.datePicker.getCalendar();
        Calendar timeCal = fragment.timePicker.getCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));

        fragment.addMode = selected;
        fragment.date = calendar.getTime();
        fragment.showDateDialog();
    }
}
