/*
 * Positive-button handler of the no-logs dialog: it dismisses the dialog it was built with and
 * re-checks the include-logs box, so logs stay attached to the ticket.
 */
package com.evernote.support;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class AttachLogsClickListener implements DialogInterface.OnClickListener {
    final CustomerSupportActivity activity;
    final AlertDialog dialog;

    AttachLogsClickListener(CustomerSupportActivity activity, AlertDialog d) {
        this.activity = activity;
        dialog = d;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
        activity.includeLogsCheckBox.setChecked(true);
    }
}
