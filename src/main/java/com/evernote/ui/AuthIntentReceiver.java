/*
 * Forwards every received intent to AuthenticationActivity.handleResetPasswordResult, which
 * handles the password-reset result.
 */
package com.evernote.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AuthIntentReceiver extends BroadcastReceiver {

  final AuthenticationActivity activity;

  AuthIntentReceiver(AuthenticationActivity authenticationactivity) {
    activity = authenticationactivity;
  }

  public final void onReceive(Context context, Intent intent) {
    activity.handleResetPasswordResult(intent);
  }
}
