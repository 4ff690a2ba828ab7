/*
 * On any button click, removes dialog 873 and clears pendingTitle, the same steps
 * TwoFactorCancelTimeoutListener takes on cancel.
 */
package com.evernote.ui.landing;

import android.content.DialogInterface;

final class TwoFactorDialogOkListener implements DialogInterface.OnClickListener {

    final TwoFactorFragment fragment;

    TwoFactorDialogOkListener(final TwoFactorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        fragment.activity.removeDialogDelayed(873);
        fragment.activity.pendingTitle = null;
    }
}
