/*
 * Handles the two-factor dialog's positive button by calling submitCode on the fragment held by
 * the show listener that created it.
 */
package com.evernote.ui.landing;

import android.view.View;

final class TwoFactorButtonListener implements View.OnClickListener {

    final TwoFactorDialogShowListener wrapper;

    TwoFactorButtonListener(final TwoFactorDialogShowListener wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onClick(final View view) {
        wrapper.fragment.submitCode();
    }
}
