/*
 * Dialog confirm handler that reads hour and minute from a SavedTimePickerDialog and turns the
 * hour into a 12-hour value with an AM flag. It applies the result to the fragment's time picker
 * and dismisses the dialog, but only while the fragment is ready; errors become a log entry and a
 * failure toast.
 */
package com.evernote.ui.datetimepicker;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.util.SavedTimePickerDialog;

final class TimePickerConfirmListener implements DialogInterface.OnClickListener {

    final ENPickerDialogFragment fragment;
    final SavedTimePickerDialog dialog;

    TimePickerConfirmListener(ENPickerDialogFragment f, SavedTimePickerDialog dlg) {
        fragment = f;
        dialog = dlg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            if (fragment.isFragmentReady()) {
                boolean am = true;
                int hour = this.dialog.getHour();
                int minute = this.dialog.getMinute();
                // Hours above 12 become PM, e.g. 15 gives hour 3 with am false; hours up to 12
                // pass unchanged with am true.
                if (hour > 12) {
                    hour -= 12;
                    am = false;
                }
                fragment.timePicker.setTime(hour, minute, am);
                this.dialog.dismiss();
            }
        } catch (Exception ex) {
            ENPickerDialogFragment.LOG.b("error in setting reminder time:", ex);
            Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }
}
