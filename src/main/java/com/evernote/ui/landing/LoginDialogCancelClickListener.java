package com.evernote.ui.landing;

import android.content.DialogInterface;

/**
 * Shows password help when the dialog button is clicked.
 *
 */
final class LoginDialogCancelClickListener implements DialogInterface.OnClickListener {

    /* package */ final LoginFragment fragment;

    /* package */ LoginDialogCancelClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // This dialog button leads to password help instead of dismissing the dialog.
        fragment.showPasswordHelp();
    }
}
