/*
 * On cancel, removes dialog 873 and clears pendingTitle; unlike the dialog 872 handlers, it does
 * not dismiss the fragment's own dialog.
 */
package com.evernote.ui.landing;

import android.content.DialogInterface;

final class TwoFactorCancelTimeoutListener implements DialogInterface.OnCancelListener {

    final TwoFactorFragment fragment;

    TwoFactorCancelTimeoutListener(final TwoFactorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        fragment.activity.removeDialogDelayed(873);
        fragment.activity.pendingTitle = null;
    }
}
