/*
 * On any button click, removes dialog 872, clears pendingTitle and dismisses the fragment's own
 * dialog, the same steps TwoFactorCancelListener takes on cancel.
 */
package com.evernote.ui.landing;

import android.content.DialogInterface;

final class TwoFactorDismissClickListener implements DialogInterface.OnClickListener {

    final TwoFactorFragment fragment;

    TwoFactorDismissClickListener(final TwoFactorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        fragment.activity.removeDialogDelayed(872);
        fragment.activity.pendingTitle = null;
        fragment.getDialog().dismiss();
    }
}
