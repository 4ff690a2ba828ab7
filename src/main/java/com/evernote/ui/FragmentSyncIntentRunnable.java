/*
 * Runs on the backgroundHandler. It drops a broadcast when the activity is finishing, when there
 * is no active account, or when the broadcast is for another user. Otherwise it continues on the
 * UI thread with FragmentNoteUploadedRunnable.
 */
package com.evernote.ui;

import android.content.Context;
import android.content.Intent;

final class FragmentSyncIntentRunnable implements Runnable {
    
    final FragmentActivitySyncReceiver receiver;
    final Intent intent;
    final Context context;
    
    FragmentSyncIntentRunnable(FragmentActivitySyncReceiver receiver, Intent intent, Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public final void run() {
        if (receiver.activity.isFinishing() ||receiver.activity.activeAccount == null) {
            EvernoteFragmentActivity.log.b("mSyncBroadcastReceiver()::");
            return;
        }
        int userId = intent.getIntExtra("user_id", 0);
        // A missing "user_id" reads as 0 and passes. Only a positive id that differs from the
        // active account's id is dropped, for example 7 against 5.
        if (userId > 0 && userId != receiver.activity.activeAccount.userId) {
            return;
        }

        String action = intent.getAction();
        receiver.activity.runOnUiThread(new FragmentNoteUploadedRunnable(this, action));
    }
    
}
