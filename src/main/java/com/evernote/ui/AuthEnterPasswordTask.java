/*
 * Records a page view and cancels notification ids 14 and 4. It then shows the sign-in layout
 * again with an empty password, hiding the reset-password layout, the same view switch as the
 * reset_enterpassword click.
 */
package com.evernote.ui;

import android.view.View;
import com.evernote.common.util.Notifications;

final class AuthEnterPasswordTask implements Runnable {

  final AuthenticationActivity activity;

  AuthEnterPasswordTask(AuthenticationActivity authenticationactivity) {
    activity = authenticationactivity;
  }

  public final void run() {
    activity.analyticsTracker.trackPageView("AuthAct/BckWVEnterPassword");
    Notifications.cancel(activity.getApplicationContext(), 14);
    Notifications.cancel(activity.getApplicationContext(), 4);
    activity.authLayout.setVisibility(View.VISIBLE);
    activity.resetPasswordLayout.setVisibility(View.GONE);
    activity.passwordView.setText("");
  }
}
