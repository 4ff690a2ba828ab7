// Stand-in for the analytics library's tracker under its plain name: hands on to the same tracker as i.
package com.google.android.apps.analytics;

public class GoogleAnalyticsTracker {
  private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

  public static GoogleAnalyticsTracker getInstance() {
    return INSTANCE;
  }

  public void trackEvent(String category, String action, String label, int value) {
    i.a().a(category, action, label, value);
  }
}
