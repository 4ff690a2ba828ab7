/*
 * Broadcast receiver that forwards intents with action com.evernote.action.SETUP_USER to the
 * activity's handleSetupStatus; intents with any other action are ignored.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SetupUserReceiver extends BroadcastReceiver {

    final UserSetupActivity activity;

    SetupUserReceiver(UserSetupActivity onboardingUserSetupActivity) {
        activity = onboardingUserSetupActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.evernote.action.SETUP_USER".equals(intent.getAction())) {
            activity.handleSetupStatus(intent);
        }
    }
}
