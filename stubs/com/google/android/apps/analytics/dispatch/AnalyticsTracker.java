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

  public void a(String category, String action, String label, int value) {
    trackEvent(category, action, label, value);
  }

  public void track(String category, String action, String label, int value) {
    trackEvent(category, action, label, value);
  }

  public void trackPageView(String page) {
    i.a().a(page);
  }

  public void b(String page) {
    trackPageView(page);
  }

  public void trackScreen(String screen) {
    trackPageView(screen);
  }
}
