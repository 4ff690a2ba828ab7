/*
 * Forwards every broadcast it receives, without filtering by action, to the activity's
 * handleSdCardEvent, calling it directly inside onReceive.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EvernoteActivityReceiver extends BroadcastReceiver {

    private final EvernoteActivity activity;
    EvernoteActivityReceiver(EvernoteActivity activity) { this.activity = activity; }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.handleSdCardEvent(intent);
    }
    
}
