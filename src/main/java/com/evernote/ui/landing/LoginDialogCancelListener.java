/*
 * Dismisses the stored login AlertDialog when that dialog is cancelled.
 */
package com.evernote.ui.landing;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Dismisses the dialog when it is cancelled.
 *
 */
final class LoginDialogCancelListener implements DialogInterface.OnCancelListener {

    /* package */ final LoginFragment fragment;
    /* package */ final AlertDialog dialog;

    /* package */ LoginDialogCancelListener(LoginFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Dismisses the AlertDialog captured at construction rather than the DialogInterface
        // passed to this callback.
        this.dialog.dismiss();
    }
}
