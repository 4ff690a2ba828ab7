/*
 * Worker-thread task posted for each AnalyticsTracker.trackPageView call.
 */
package com.google.android.apps.analytics.dispatch;

/**
 * Tracks a page view and starts a session first if none is running.
 */
final class TrackPageViewRunnable
    implements Runnable
{
  final AnalyticsTracker tracker;
  final String page;

  TrackPageViewRunnable(AnalyticsTracker tracker, String page)
  {
    this.tracker = tracker;
    this.page = page;
  }

  @Override
  public final void run()
  {
    try
    {
      if (tracker.noSession)
      {
        // The order matches SessionStartRunnable, but no empty start event is sent before the page
        // view.
        tracker.startSession();
        tracker.noSession = false;
      }
      tracker.getTrackerDelegate().trackPageView(page);
    }
    catch (Exception e1)
    {
      AnalyticsTracker.LOG.b("error", e1);
    }
  }
}
