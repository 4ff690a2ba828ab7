// Stand-in for the analytics front end under its plain dispatch-package name: hands on to the library tracker.
package com.google.android.apps.analytics.dispatch;

import com.google.android.apps.analytics.i;

public class AnalyticsTracker {
  private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

  public static AnalyticsTracker getInstance() {
    return INSTANCE;
  }

  public void trackEvent(String category, String action, String label, int value) {
    i.a().a(category, action, label, value);
  }
}
