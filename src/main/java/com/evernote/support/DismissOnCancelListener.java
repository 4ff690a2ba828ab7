/*
 * Cancel handler of the no-logs dialog: it dismisses the dialog and leaves the include-logs box
 * unchecked, the same result as the negative button.
 */
package com.evernote.support;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    final CustomerSupportActivity activity;
    final AlertDialog dialog;

    DismissOnCancelListener(CustomerSupportActivity activity, AlertDialog d) {
        this.activity = activity;
        dialog = d;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.dialog.dismiss();
    }
}
