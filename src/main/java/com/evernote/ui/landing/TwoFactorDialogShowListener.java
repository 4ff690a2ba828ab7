/*
 * Runs after the dialog is shown, when its positive button exists, and gives that button a
 * TwoFactorButtonListener that calls submitCode.
 */
package com.evernote.ui.landing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Sets the positive button's click listener once the dialog is shown.
 */
final class TwoFactorDialogShowListener implements DialogInterface.OnShowListener {

    final TwoFactorFragment fragment;
    final AlertDialog dialog;

    TwoFactorDialogShowListener(final TwoFactorFragment fragment, final AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            // A plain View listener replaces the dialog's own button handling, so a click submits
            // the code without the automatic dismiss.
            button.setOnClickListener(new TwoFactorButtonListener(this));
        }
    }
}
