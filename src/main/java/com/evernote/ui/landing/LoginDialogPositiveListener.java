package com.evernote.ui.landing;

import android.view.View;

/**
 * Signs in when the dialog's positive button is clicked.
 *
 */
final class LoginDialogPositiveListener implements View.OnClickListener {

    /* package */ final LoginDialogShowListener dialogListener;

    /* package */ LoginDialogPositiveListener(LoginDialogShowListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public final void onClick(View v) {
        // The fragment is reached through the show listener that created this listener.
        dialogListener.fragment.signIn();
    }
}
