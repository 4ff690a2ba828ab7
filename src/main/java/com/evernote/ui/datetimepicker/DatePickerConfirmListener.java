/*
 * Dialog confirm handler that copies the year, month and day chosen in a DateDialog into the
 * fragment's date picker, then dismisses the dialog. It acts only while the fragment reports
 * itself ready. Any exception is logged with the addMode flag and shown to the user as a failure
 * toast rather than thrown.
 */
package com.evernote.ui.datetimepicker;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.util.DateDialog;

import java.util.Calendar;

final class DatePickerConfirmListener implements DialogInterface.OnClickListener {

    final DateDialog datePickerDialog;
    final ENPickerDialogFragment fragment;
    final boolean addMode;

    DatePickerConfirmListener(ENPickerDialogFragment f, DateDialog dlg, boolean add) {
        fragment = f;
        datePickerDialog = dlg;
        addMode = add;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            if (fragment.isFragmentReady()) {
                int year = datePickerDialog.getYear();
                int month = datePickerDialog.getMonth();
                int day = datePickerDialog.getDay();
                Calendar calendar = fragment.datePicker.getCalendar();
                // Only year, month and day are set, so the picker's calendar keeps its existing
                // time of day.
                calendar.set(year, month, day);
                fragment.datePicker.setDate(calendar);
                datePickerDialog.dismiss();
            }
        } catch (Exception ex) {
            ENPickerDialogFragment.LOG.b("error in adding-editing reminder: add = " + addMode, ex);
            Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }
}
