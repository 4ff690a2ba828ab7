/*
 * On any button click, submits the two-factor code again through the fragment, ignoring which
 * button fired.
 */
package com.evernote.ui.landing;

import android.content.DialogInterface;

final class TwoFactorRetryListener implements DialogInterface.OnClickListener {

    final TwoFactorFragment fragment;

    TwoFactorRetryListener(final TwoFactorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        fragment.submitCode();
    }
}
