/*
 * Passes every intent it receives to AuthenticationActivity.matchesAuthIntent, then aborts the
 * broadcast so lower-priority receivers of an ordered broadcast never get it.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AuthBroadcastReceiver extends BroadcastReceiver {

  final AuthenticationActivity activity;

  AuthBroadcastReceiver(AuthenticationActivity authenticationactivity) {
    activity = authenticationactivity;
  }

  public final void onReceive(Context context, Intent intent) {
    activity.matchesAuthIntent(intent);
    try {
      // Aborting comes after matchesAuthIntent, and any exception it throws is swallowed.
      abortBroadcast();
    } catch (Exception exception) { }
  }
}
