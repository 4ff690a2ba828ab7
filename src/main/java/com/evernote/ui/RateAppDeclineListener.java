/*
 * Decline button handler that logs the refusal, stores rating status 2 for this activity and
 * closes the screen.
 */
package com.evernote.ui;

import android.view.View;

final class RateAppDeclineListener implements View.OnClickListener {
  final RateAppActivity activity;
  
  public final void onClick(View view) {
    RateAppActivity.LOG.b("User said No Thanks to rating the app");
    RateAppActivity.setRatingStatus(activity, 2);
    activity.finish();
  }

  RateAppDeclineListener(RateAppActivity rateappactivity) {
    activity = rateappactivity;
  }
}
