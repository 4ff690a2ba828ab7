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
        b.k().a();
      }
      catch (NullPointerException npe)
      {
        AnalyticsTracker.b_3.c("called dispatch, but looks lke no session, try to start session");
        b.k().a(b.h_3, 0, a);
        b.k().a();
      }
    }
    catch (Exception e)
    {
      AnalyticsTracker.b_3.b("error", e);
    }
  }
}
