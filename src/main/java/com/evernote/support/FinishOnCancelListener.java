/*
 * Cancel handler of the delayed-ticket dialog (607): it dismisses the dialog and then finishes the
 * support activity, so backing out of the notice still closes the form.
 */
package com.evernote.support;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final CustomerSupportActivity activity;
    final AlertDialog dialog;

    FinishOnCancelListener(CustomerSupportActivity activity, AlertDialog d) {
        this.activity = activity;
        dialog = d;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.dialog.dismiss();
        activity.finish();
    }
}
