/*
 * When run, opens the system Settings screen for a result with request code 23122.
 */
package com.evernote.ui.landing;

import android.content.Intent;
import android.provider.Settings;

final class OpenSettingsRunnable implements Runnable {

    final LandingActivity activity;

    OpenSettingsRunnable(LandingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 23122);
    }
}
