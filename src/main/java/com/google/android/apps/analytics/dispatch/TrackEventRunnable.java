/*
 * Worker-thread task carrying one event's four values, captured when AnalyticsTracker.trackEvent
 * posts it.
 */
package com.google.android.apps.analytics.dispatch;

/**
 * Sends one event on the worker thread; any error is logged instead of stopping the thread.
 */
final class TrackEventRunnable
    implements Runnable
{
  final AnalyticsTracker  tracker;
  final String           category;
  final String           action;
  final String           label;
  final int              value;

  TrackEventRunnable(AnalyticsTracker tracker, String category, String action, String label, int value)
  {
    this.tracker = tracker;
    this.category = category;
    this.action = action;
    this.label = label;
    this.value = value;
  }

  @Override
  public final void run()
  {
    try
    {
      // There is no session check here, so an event posted just before stopSession is still sent
      // after the session ends.
      this.tracker.getTrackerDelegate().trackEvent(category, action, label, value);
    }
    catch (Exception e)
    {
      AnalyticsTracker.LOG.b("error", e);
    }
  }
}
