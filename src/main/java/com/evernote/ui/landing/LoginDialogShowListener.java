/*
 * Wires the login dialog's buttons once it is shown: positive signs in and neutral shows password
 * help. Setting a View click listener directly on each Button replaces the dialog's default click
 * handling, which would otherwise dismiss the dialog.
 */
package com.evernote.ui.landing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

/**
 * Attaches click handlers to the dialog's positive and neutral buttons once it is shown.
 *
 */
final class LoginDialogShowListener implements DialogInterface.OnShowListener {

    /* package */ final LoginFragment fragment;
    /* package */ final AlertDialog dialog;

    /* package */ LoginDialogShowListener(LoginFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // getButton returns null before the dialog is shown or when it lacks that button, which is
        // why this runs in onShow and checks each result for null.
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null) {
            positive.setOnClickListener(new LoginDialogPositiveListener(LoginDialogShowListener.this));
        }

        Button neutral = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (neutral != null) {
            neutral.setOnClickListener(new LoginDialogNegativeListener(LoginDialogShowListener.this));
        }
    }
}
