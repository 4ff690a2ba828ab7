package com.evernote.ui.landing;

import android.content.DialogInterface;

/**
 * Used to reset the pending choice when the one-click email dialog is canceled.
 */
final class LandingDialogCancelListener implements DialogInterface.OnCancelListener {

    final LandingActivity activity;

    LandingDialogCancelListener(final LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // retryCount holds the pending list choice; resetting it to 0 means the next open starts
        // at the first option.
        activity.retryCount = 0;
        activity.removeDialog(2345);
    }
}
