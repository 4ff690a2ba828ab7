package com.evernote.ui.landing;

import android.view.View;

/**
 * Shows password help when the dialog's neutral button is clicked.
 *
 */
final class LoginDialogNegativeListener implements View.OnClickListener {

    /* package */ final LoginDialogShowListener dialogListener;

    /* package */ LoginDialogNegativeListener(LoginDialogShowListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public final void onClick(View v) {
        // The neutral button opens password help and leaves the dialog open.
        dialogListener.fragment.showPasswordHelp();
    }
}
