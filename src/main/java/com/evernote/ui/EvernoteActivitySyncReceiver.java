/*
 * Defers each received broadcast to the activity's handler as a SyncIntentRunnable. The intent and
 * context are kept for the account check and the note-upload handling done there.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EvernoteActivitySyncReceiver extends BroadcastReceiver {

    final EvernoteActivity activity;
    EvernoteActivitySyncReceiver(EvernoteActivity activity) { this.activity = activity; }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.handler.post(new SyncIntentRunnable(this, intent, context));
    }

}
