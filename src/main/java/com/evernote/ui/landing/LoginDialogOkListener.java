package com.evernote.ui.landing;

import android.content.DialogInterface;

/**
 * Signs in when the dialog button is clicked.
 *
 */
final class LoginDialogOkListener implements DialogInterface.OnClickListener {

    /* package */ final LoginFragment fragment;

    /* package */ LoginDialogOkListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Any dialog button wired to this listener triggers the same sign-in path as the main
        // sign-in button.
        fragment.signIn();
    }
}
