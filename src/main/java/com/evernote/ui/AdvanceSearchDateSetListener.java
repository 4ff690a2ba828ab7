/*
 * Writes the date picked in a date dialog into the selector fragment's adapter at its
 * selectedDateIndex, then removes dialog 243.
 */
package com.evernote.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class AdvanceSearchDateSetListener implements DatePickerDialog.OnDateSetListener {

    final AdvanceSearchSelectorFragment fragment;

    AdvanceSearchDateSetListener(AdvanceSearchSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month,
                                int day) {
        String daystr = String.valueOf(day);
        if (daystr.length() == 1) {
            daystr = "0" + daystr;
        }
        // The picker's month is zero-based, so 1 is added; day and month are each zero-padded to
        // two digits, e.g. month index 0 and day 5 give 01-05 followed by the year.
        String monthstr = String.valueOf(month + 1);
        if (monthstr.length() == 1) {
            monthstr = "0" + monthstr;
        }
        // Stored as month-day-year text, not day-month-year.
        fragment.adapter.setValueAt(fragment.selectedDateIndex, (monthstr) + "-" + (daystr) + "-"
                + (year));
        fragment.removeDialogSafely(243);
    }
}
