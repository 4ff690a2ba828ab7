package com.evernote.ui.landing;

import android.content.DialogInterface;

/**
 * Opens the password reset when the dialog button is clicked.
 *
 */
final class PasswordHelpCancelListener implements DialogInterface.OnClickListener {

    /* package */ final PasswordHelpFragment fragment;

    /* package */ PasswordHelpCancelListener(PasswordHelpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // This dialog button opens the reset-password screen.
        fragment.openResetPassword();
    }
}
