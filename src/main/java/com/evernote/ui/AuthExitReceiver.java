/*
 * Handles the exit broadcast. It cancels any open progress dialog, aborts the broadcast, opens the
 * main activity for the device type with the activities above it cleared, and finishes
 * AuthenticationActivity.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evernote.ui.phone.PhoneMainActivity;
import com.evernote.ui.tablet.TabletMainActivity;
import com.evernote.util.DeviceUtils;

final class AuthExitReceiver extends BroadcastReceiver {

  final AuthenticationActivity activity;

  AuthExitReceiver(AuthenticationActivity activity1) {
    activity = activity1;
  }

  public final void onReceive(Context context, Intent intent) {
    if (activity.progressDialog != null) {
      activity.progressDialog.cancel();
    }
    // Any exception from abortBroadcast is swallowed so navigation still happens.
    try {
      abortBroadcast();
    } catch (Exception e) { }
    // Tablets and phones use different main activities. CLEAR_TOP reuses a running instance and
    // drops everything above it.
    if (DeviceUtils.isTablet(activity.getApplicationContext()))
      activity.startActivity((new Intent(activity, TabletMainActivity.class)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    else
      activity.startActivity((new Intent(activity, PhoneMainActivity.class)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    activity.finish();
  }
}
