/*
 * Ignores which button was clicked and sets pendingTitle to null; the dialog it then dismisses is
 * the fragment's getDialog(), not the DialogInterface passed in.
 */
package com.evernote.ui.landing;

import android.content.DialogInterface;

/**
 * Clears the pending title and dismisses the dialog.
 */
final class TwoFactorCancelClickListener implements DialogInterface.OnClickListener {

    final TwoFactorFragment fragment;

    TwoFactorCancelClickListener(final TwoFactorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        fragment.activity.pendingTitle = null;
        fragment.getDialog().dismiss();
    }
}
