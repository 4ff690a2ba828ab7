/*
 * Dialog button handler that dismisses the DateDialog it was built with and leaves the fragment's
 * date picker as it was.
 */
package com.evernote.ui.datetimepicker;

import android.content.DialogInterface;

import com.evernote.util.DateDialog;

final class DatePickerCancelListener implements DialogInterface.OnClickListener {

    final ENPickerDialogFragment fragment;
    final DateDialog dialog;

    DatePickerCancelListener(ENPickerDialogFragment f, DateDialog dlg) {
        fragment = f;
        dialog = dlg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The stored dialog is dismissed, not the DialogInterface argument.
        this.dialog.dismiss();
    }
}
