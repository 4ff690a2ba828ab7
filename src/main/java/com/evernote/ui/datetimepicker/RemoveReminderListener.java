/*
 * Dialog button handler that dismisses the SavedTimePickerDialog when the fragment reports itself
 * ready. If the fragment is not ready, the dialog stays open.
 */
package com.evernote.ui.datetimepicker;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.util.SavedTimePickerDialog;

final class RemoveReminderListener implements DialogInterface.OnClickListener {

    final ENPickerDialogFragment fragment;
    final SavedTimePickerDialog dialog;

    RemoveReminderListener(ENPickerDialogFragment f, SavedTimePickerDialog dlg) {
        fragment = f;
        dialog = dlg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Failures are logged and shown as a failure toast, so the click does not throw into the
        // dialog.
        try {
            if (fragment.isFragmentReady()) {
                this.dialog.dismiss();
            }
        } catch (Exception ex) {
            ENPickerDialogFragment.LOG.b("error in removing reminder:", ex);
            Toast.makeText(Evernote.getAppContext(), R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }
}
