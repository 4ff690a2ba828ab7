package com.evernote.ui.landing;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evernote.ui.helper.SyncStateManager;

/**
 * Runs the given action if the sync state has a current entry, otherwise dismisses the dialog.
 *
 */
final class LoginConfirmClickListener implements DialogInterface.OnClickListener {

    /* package */ final LoginFragment fragment;
    /* package */ final Runnable runnable;
    /* package */ final AlertDialog dialog;

    /* package */ LoginConfirmClickListener(LoginFragment fragment, Runnable runnable, AlertDialog dialog) {
        this.fragment = fragment;
        this.runnable = runnable;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The action runs only if it is non-null and the sync state has a current entry. In every
        // other case the dialog is just dismissed.
        if (runnable != null && SyncStateManager.getInstance().getCurrentEntry() != null) {
            runnable.run();
        } else {
            this.dialog.dismiss();
        }
    }
}
