/*
 * Broadcast receiver tied to the SD card change activity. When its broadcast arrives it closes any
 * progress dialog still showing, stops the broadcast from going on to further receivers,
 * re-enables sync and finishes the activity.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evernote.client.EvernoteService;

final class LoginPrepReceiver extends BroadcastReceiver
{
    final SDCardChangedActivity activity;

    LoginPrepReceiver(SDCardChangedActivity sdcardchangedactivity)
    {
        activity = sdcardchangedactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        SDCardChangedActivity.LOG.debug("mLoginPrepBroadcastReceiver()::onReceive");
        // The progress dialog is only created on the sign-out path, so it is checked for null
        // before isShowing is called.
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
        {
            activity.progressDialog.cancel();
        }
        // Any exception from abortBroadcast is ignored so that sync is still enabled and the
        // activity still finishes.
        try
        {
            abortBroadcast();
        }
        catch (Exception exception) { }
        EvernoteService.enableSync(context);
        activity.finish();
    }
}
