/*
 * On click, copies the hour and minute from the fragment's timePicker into the calendar from its
 * datePicker and clears seconds and milliseconds. The merged moment then goes to
 * pickerListener.onDateTimeSet, when a listener is set.
 */
package com.evernote.ui.datetimepicker;

import android.view.View;

import java.util.Calendar;

final class ConfirmTimeClickListener implements View.OnClickListener {

    final ENPickerDialogFragment fragment;

    ConfirmTimeClickListener(ENPickerDialogFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View v) {
        Calendar calendar = fragment.datePicker.getCalendar();
        Calendar timeCal = fragment.timePicker.getCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (fragment.pickerListener != null)
            fragment.pickerListener.onDateTimeSet(calendar);
    }
}
