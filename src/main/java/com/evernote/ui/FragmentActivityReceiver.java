/*
 * Passes each received broadcast, unfiltered, straight to the fragment activity's
 * handleSdCardIntent from within onReceive.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FragmentActivityReceiver extends BroadcastReceiver {

    private final EvernoteFragmentActivity activity;
    FragmentActivityReceiver(EvernoteFragmentActivity activity) { this.activity = activity; }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.handleSdCardIntent(intent);
    }
    
}
