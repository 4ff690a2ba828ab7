/*
 * Close button handler that finishes the rate-app screen without recording any rating status.
 */
package com.evernote.ui;

import android.view.View;

final class RateAppCloseListener implements View.OnClickListener {
  final RateAppActivity activity;

  public final void onClick(View view) {
    activity.finish();
  }

  RateAppCloseListener(RateAppActivity rateappactivity) {
    activity = rateappactivity;
  }
}
