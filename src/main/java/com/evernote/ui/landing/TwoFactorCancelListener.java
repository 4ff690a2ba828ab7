/*
 * On cancel, removes dialog 872 through the activity, clears pendingTitle and dismisses the
 * fragment's own dialog, the same steps TwoFactorDismissClickListener takes.
 */
package com.evernote.ui.landing;

import android.content.DialogInterface;

final class TwoFactorCancelListener implements DialogInterface.OnCancelListener {

    final TwoFactorFragment fragment;

    TwoFactorCancelListener(final TwoFactorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        fragment.activity.removeDialogDelayed(872);
        fragment.activity.pendingTitle = null;
        fragment.getDialog().dismiss();
    }
}
