/*
 * Worker-thread task posted on every activityStarted call.
 */
package com.google.android.apps.analytics.dispatch;

/**
 * Starts a session on the worker thread if none is running and sends an empty event to mark its
 * start.
 */
final class SessionStartRunnable
    implements Runnable
{
  final AnalyticsTracker tracker;

  SessionStartRunnable(AnalyticsTracker tracker)
  {
    this.tracker = tracker;
  }

  @Override
  public final void run()
  {
    try
    {
      if (tracker.noSession)
      {
        // startSession runs before the flag is cleared, so if it throws, noSession stays true and
        // the next activity start tries again.
        tracker.startSession();
        tracker.noSession = false;
        tracker.getTrackerDelegate().trackEvent("", "", "", 0);
      }
    }
    catch (Exception e)
    {
      AnalyticsTracker.LOG.b("error", e);
    }
  }
}
