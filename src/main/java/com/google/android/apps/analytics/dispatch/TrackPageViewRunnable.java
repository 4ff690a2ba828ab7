package com.google.android.apps.analytics.dispatch;

/**
 * Tracks a page view and starts a session first if none is running.
 */
final class TrackPageViewRunnable
    implements Runnable
{
  final AnalyticsTracker b;
  final String a;

  TrackPageViewRunnable(AnalyticsTracker tracker, String page)
  {
    this.b = tracker;
    this.a = page;
  }

  @Override
  public final void run()
  {
    try
    {
      if (b.noSession)
      {
        b.startSession();
        b.noSession = false;
      }
      b.getTrackerDelegate().trackPageView(a);
    }
    catch (Exception e1)
    {
      AnalyticsTracker.LOG.b("error", e1);
    }
  }
}
