/*
 * When run, shows its stored message as a short toast on the setup activity; it must run on a
 * Looper thread such as the UI thread.
 */
package com.evernote.ui;

import android.widget.Toast;

final class SetupToastRunnableSecond
        implements Runnable {
    final UserSetupActivity activity;
    final String message;

    SetupToastRunnableSecond(UserSetupActivity userSetupActivity, String s) {
        activity = userSetupActivity;
        message = s;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
