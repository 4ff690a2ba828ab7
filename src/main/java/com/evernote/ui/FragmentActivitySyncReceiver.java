/*
 * Posts each received broadcast to the activity's backgroundHandler as a
 * FragmentSyncIntentRunnable, which checks the account before handing the work to the UI thread.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FragmentActivitySyncReceiver extends BroadcastReceiver {

    final EvernoteFragmentActivity activity;
    FragmentActivitySyncReceiver(EvernoteFragmentActivity activity) { this.activity = activity; }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.backgroundHandler.post(new FragmentSyncIntentRunnable(this, intent, context));
    }
    
}
