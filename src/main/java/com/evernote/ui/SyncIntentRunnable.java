/*
 * Handler task from EvernoteActivitySyncReceiver. It ignores broadcasts while the activity is
 * finishing or when they are meant for another user, and otherwise continues on the UI thread with
 * NoteUploadedRunnable.
 */
package com.evernote.ui;

import android.content.Context;
import android.content.Intent;

final class SyncIntentRunnable implements Runnable {

    final EvernoteActivitySyncReceiver receiver;
    final Intent intent;
    final Context context;
    SyncIntentRunnable(EvernoteActivitySyncReceiver receiver, Intent intent, Context context) { 
        this.receiver = receiver; 
        this.intent = intent; 
        this.context = context;
    }

    @Override
    public final void run() {
        if (!receiver.activity.isFinishing()) {
            int userId = intent.getIntExtra("user_id", 0);
            // Stricter than the fragment variant: a missing "user_id" reads as 0 and is dropped
            // unless the account id is also 0. For example, intent 0 against account 5 returns
            // here.
            if (userId != receiver.activity.mAccountInfo.userId) {
                EvernoteActivity.log.a((Object)("mSyncBroadcastReceiver()::"
                    + "intent userid=" + userId
                    + "::mAccountInfo.mUserId=" + receiver.activity.mAccountInfo.userId));
                return;
            }

            String action = intent.getAction();
            receiver.activity.runOnUiThread(new NoteUploadedRunnable(this, action));
        }
    }

}
