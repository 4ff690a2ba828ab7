/*
 * Copies retryCount, which LandingChoiceListener sets on item taps, into selectedEmailIndex and
 * shows that option in the one-click email field.
 */
package com.evernote.ui.landing;

import android.content.DialogInterface;

/**
 * Used to save the result of the one-click account selection dialog.
 */
final class LandingSelectionListener implements DialogInterface.OnClickListener {

    final LandingActivity activity;
    final String[] options;

    LandingSelectionListener(final LandingActivity activity, final String[] options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The which argument is ignored: tapping item 1 sets retryCount to 1, so confirming shows
        // options[1].
        activity.selectedEmailIndex = activity.retryCount;
        activity.oneClickEmailView.setText(options[activity.selectedEmailIndex]);
    }
}
