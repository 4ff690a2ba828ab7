/*
 * Polls account setup progress. On message 1 it reads the setup-in-progress timestamp and re-sends
 * message 1 through the activity's handler6 every second while setup runs. After 20 seconds, or
 * once setup stops, it reports 0 or 1 through handleSetupResult. Other messages go to the default
 * Handler.
 */
package com.evernote.ui;

import android.os.Handler;
import android.os.Message;

import java.util.Date;

final class SetupHandler extends Handler {
    final UserSetupActivity activity;

    SetupHandler(UserSetupActivity userSetupActivity) {
        super();
        activity = userSetupActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1) {
            long timestamp = activity.mAccountInfo.getSetupInProgress();
            if (timestamp > 0L) {
                // Milliseconds since setup started; at 5000, which is below 20000, another check
                // is queued in 1000 ms, while 20000 or more reports 0.
                long threshold = (new Date()).getTime() - timestamp;
                long CHECK_SETUP_TIMEOUT = 20000L;
                if (threshold < CHECK_SETUP_TIMEOUT) {
                    activity.handler6.sendEmptyMessageDelayed(1, 1000L);
                } else {
                    activity.handleSetupResult(0);
                }
            } else if (activity.mAccountInfo.hasPendingSetup()) {
                activity.handleSetupResult(1);
            } else {
                activity.handleSetupResult(0);
            }
        } else {
            super.handleMessage(message);
        }
    }
}
