package com.google.android.apps.analytics.dispatch;

import android.content.Context;

/**
 * Dispatches queued hits; on a NullPointerException it starts a manual-dispatch session and tries
 * once more.
 */
final class DispatchRunnable
    implements Runnable
{
  final Context a;
  final AnalyticsTracker b;

  DispatchRunnable(AnalyticsTracker tracker, Context context)
  {
    this.b = tracker;
    this.a = context;
  }

  @Override
  public final void run()
  {
    try
    {
      try
      {
        b.getTrackerDelegate().dispatch();
      }
      catch (NullPointerException npe)
      {
        AnalyticsTracker.LOG.c("called dispatch, but looks lke no session, try to start session");
        b.getTrackerDelegate().start(b.trackingId, 0, a);
        b.getTrackerDelegate().dispatch();
      }
    }
    catch (Exception e)
    {
      AnalyticsTracker.LOG.b("error", e);
    }
  }
}
