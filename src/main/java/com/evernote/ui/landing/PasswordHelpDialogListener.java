package com.evernote.ui.landing;

import android.content.DialogInterface;

/**
 * Starts the password reset when the dialog button is clicked.
 *
 */
final class PasswordHelpDialogListener implements DialogInterface.OnClickListener {

    /* package */ final PasswordHelpFragment fragment;

    /* package */ PasswordHelpDialogListener(PasswordHelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Starts the password reset flow from the dialog.
        fragment.onResetPasswordClicked();
    }
}
