/*
 * Broadcast receiver for the SD card change activity. When its broadcast arrives it closes any
 * progress dialog, stops the broadcast from going further, opens the main screen that fits the
 * device type, and then finishes the activity.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evernote.ui.phone.PhoneMainActivity;
import com.evernote.ui.tablet.TabletMainActivity;
import com.evernote.util.DeviceUtils;

final class SdCardMainLaunchReceiver extends BroadcastReceiver
{
    final SDCardChangedActivity activity;

    SdCardMainLaunchReceiver(SDCardChangedActivity sdcardchangedactivity)
    {
        activity = sdcardchangedactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (activity.progressDialog != null)
        {
            activity.progressDialog.cancel();
        }
        // Exceptions from abortBroadcast are swallowed so the main screen is still launched.
        try
        {
            abortBroadcast();
        }
        catch (Exception exception) { }
        // Tablets get the tablet main activity and every other device gets the phone one.
        if (DeviceUtils.isTablet(activity.getApplicationContext()))
        {
            // Activities above an existing main screen are removed.
            activity.startActivity((new Intent(activity, TabletMainActivity.class)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else
        {
            activity.startActivity((new Intent(activity, PhoneMainActivity.class)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        activity.finish();
    }
}
