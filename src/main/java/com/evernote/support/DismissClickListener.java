/*
 * Negative-button handler of the no-logs dialog: it only dismisses the dialog, leaving the
 * include-logs box unchecked so the ticket goes without logs.
 */
package com.evernote.support;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final CustomerSupportActivity activity;
    final AlertDialog dialog;

    DismissClickListener(CustomerSupportActivity activity, AlertDialog d) {
        this.activity = activity;
        dialog = d;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
