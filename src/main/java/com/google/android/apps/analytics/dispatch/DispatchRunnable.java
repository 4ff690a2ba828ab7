/*
 * Worker-thread task posted by AnalyticsTracker.dispatch; it keeps that call's context so a retry
 * can start the tracker with it.
 */
package com.google.android.apps.analytics.dispatch;

import android.content.Context;

/**
 * Dispatches queued hits; on a NullPointerException it starts a manual-dispatch session and tries
 * once more.
 */
final class DispatchRunnable
    implements Runnable
{
  final Context context;
  final AnalyticsTracker tracker;

  DispatchRunnable(AnalyticsTracker tracker, Context context)
  {
    this.tracker = tracker;
    this.context = context;
  }

  @Override
  public final void run()
  {
    try
    {
      try
      {
        tracker.getTrackerDelegate().dispatch();
      }
      catch (NullPointerException npe)
      {
        AnalyticsTracker.LOG.c("called dispatch, but looks lke no session, try to start session");
        // An interval of 0 makes TrackerDelegateImpl use the start overload without an interval;
        // noSession is left as it was, so a later activity start still runs its own session start.
        tracker.getTrackerDelegate().start(tracker.trackingId, 0, context);
        tracker.getTrackerDelegate().dispatch();
      }
    }
    catch (Exception e)
    {
      // Failures of the retry also land here, so no exception reaches the worker looper.
      AnalyticsTracker.LOG.b("error", e);
    }
  }
}
