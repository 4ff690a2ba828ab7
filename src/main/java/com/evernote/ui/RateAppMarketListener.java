/*
 * Rate button handler that opens the app-store rating page; only if that launch succeeds does it
 * record rating status 3 and close the screen.
 */
package com.evernote.ui;

import android.content.ActivityNotFoundException;
import android.view.View;

import com.evernote.util.MarketApp;
import com.evernote.util.MarketUtils;

final class RateAppMarketListener implements View.OnClickListener {
  final RateAppActivity activity;

  public final void onClick(View view) {
    try {
      activity.startActivity(MarketUtils.getRateIntent(activity, MarketApp.EVERNOTE));
      RateAppActivity.setRatingStatus(activity, 3);
      activity.finish();
    } catch (ActivityNotFoundException activitynotfoundexception) {
      RateAppActivity.LOG.b("Couldn't start market", activitynotfoundexception);
      activity.showRatingUnavailable();
    }
  }

  RateAppMarketListener(RateAppActivity rateappactivity) {
    activity = rateappactivity;
  }
}
