/*
 * Broadcast receiver that hands every received intent, whatever its action, to the PIN lock
 * activity's matchesAuthIntent check without using the context.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PinLockReceiver extends BroadcastReceiver
{

    PinLockReceiver(PinLockActivity pinlockactivity)
    {
        super();
        activity = pinlockactivity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        activity.matchesAuthIntent(intent);
    }

    final PinLockActivity activity;
}
