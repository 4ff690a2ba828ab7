package com.google.android.apps.analytics.dispatch;

/**
 * Starts a session on the worker thread if none is running and sends an empty event to mark its
 * start.
 */
final class SessionStartRunnable
    implements Runnable
{
  final AnalyticsTracker a;

  SessionStartRunnable(AnalyticsTracker tracker)
  {
    this.a = tracker;
  }

  @Override
  public final void run()
  {
    try
    {
      if (a.noSession)
      {
        a.startSession();
        a.noSession = false;
        a.getTrackerDelegate().trackEvent("", "", "", 0);
      }
    }
    catch (Exception e)
    {
      AnalyticsTracker.LOG.b("error", e);
    }
  }
}
