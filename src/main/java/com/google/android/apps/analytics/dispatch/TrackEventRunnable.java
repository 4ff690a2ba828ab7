package com.google.android.apps.analytics.dispatch;

/**
 * Sends one event on the worker thread; any error is logged instead of stopping the thread.
 */
final class TrackEventRunnable
    implements Runnable
{
  final AnalyticsTracker  e;
  final String           a;
  final String           b;
  final String           c;
  final int              d;

  TrackEventRunnable(AnalyticsTracker tracker, String category, String action, String label, int value)
  {
    this.e = tracker;
    this.a = category;
    this.b = action;
    this.c = label;
    this.d = value;
  }

  @Override
  public final void run()
  {
    try
    {
      this.e.getTrackerDelegate().trackEvent(a, b, c, d);
    }
    catch (Exception e)
    {
      AnalyticsTracker.LOG.b("error", e);
    }
  }
}
