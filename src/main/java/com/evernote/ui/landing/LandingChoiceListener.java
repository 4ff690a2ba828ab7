/*
 * Stores the chosen list index in activity.retryCount, where LandingSelectionListener later reads
 * it as the selected email index.
 */
package com.evernote.ui.landing;

import android.content.DialogInterface;

final class LandingChoiceListener implements DialogInterface.OnClickListener {

    final LandingActivity activity;

    LandingChoiceListener(final LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int choice) {
        activity.retryCount = choice;
    }
}
