/*
 * Handles the PinLockActivity timeout message. When a message's what equals the activity's
 * authTimeoutMessage, it closes the authentication progress dialog and clears the authenticating
 * flag.
 */
package com.evernote.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Ends the authentication wait when the timeout message comes; other messages go to Handler.
 */
final class AuthTimeoutHandler extends Handler {
    final PinLockActivity activity;

    AuthTimeoutHandler(PinLockActivity pinLockActivity) {
        this.activity = pinLockActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Matched against the activity's field when the message arrives.
        if (message.what == this.activity.authTimeoutMessage) {
            // Dismiss failures are ignored so the state below is always reset.
            try {
                if (this.activity.authProgressDialog != null && this.activity.authProgressDialog.isShowing()) {
                    this.activity.authProgressDialog.dismiss();
                }
            } catch (Exception e) {
            }
            // Cleared so a new authentication can begin.
            this.activity.authProgressDialog = null;
            this.activity.authenticating = false;
            // Returns without calling super, so the timeout message goes no further.
            return;
        }
        // Any other what goes to Handler's default handling, which does nothing.
        super.handleMessage(message);
    }
}
