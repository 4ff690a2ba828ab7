package com.google.android.apps.analytics.dispatch;

import android.content.Context;

import com.google.android.apps.analytics.i;

/**
 * Passes every call on to the process-wide tracker from i.a().
 */
public final class TrackerDelegateImpl
    implements TrackerDelegate
{
  private i a = i.a();

  @Override
  public final void b(boolean anonymous)
  {
    this.a.b(anonymous);
  }

  @Override
  public final void c(boolean useSsl)
  {
    this.a.c(useSsl);
  }

  @Override
  public final void a(int maxEvents)
  {
	a.a(maxEvents);
  }

  @Override
  public final void a(boolean offline)
  {
    this.a.a(offline);
  }

  @Override
  public final boolean a(int index, String name, String value)
  {
    // The last argument 1 is always passed as the variable scope.
    return this.a.a(index, name, value, 1);
  }

  @Override
  public final void a(String trackingId, int dispatchInterval, Context ctx)
  {
    // Intervals of 0 or below pick the overload without an interval, so dispatch happens only when
    // asked.
    if (dispatchInterval <= 0)
    {
      this.a.a(trackingId, ctx);
      return;
    }
    this.a.a(trackingId, dispatchInterval, ctx);
  }

  @Override
  public final void a(String page)
  {
	a.a(page);
  }

  @Override
  public final void a(String category, String action, String label, int value)
  {
    this.a.a(category, action, label, value);
  }

  @Override
  public final boolean a()
  {
    return this.a.b();
  }

  @Override
  public final void b()
  {
    this.a.d();
  }
}
