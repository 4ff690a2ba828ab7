/*
 * On any button click, opens help through the fragment, then removes dialog 873 and clears the
 * activity's pendingTitle.
 */
package com.evernote.ui.landing;

import android.content.DialogInterface;

final class TwoFactorHelpDialogListener implements DialogInterface.OnClickListener {

    final TwoFactorFragment fragment;

    TwoFactorHelpDialogListener(final TwoFactorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        fragment.openHelp();
        fragment.activity.removeDialogDelayed(873);
        fragment.activity.pendingTitle = null;
    }
}
