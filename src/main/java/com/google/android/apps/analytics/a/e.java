package com.google.android.apps.analytics.a;

/**
 * Tracks a page view and starts a session first if none is running.
 */
final class e
    implements Runnable
{
  final a_2 b;
  final String a;

  e(a_2 tracker, String page)
  {
    this.b = tracker;
    this.a = page;
  }

  @Override
  public final void run()
  {
    try
    {
      if (b.r)
      {
        b.f();
        b.r = false;
      }
      b.k().a(a);
    }
    catch (Exception e1)
    {
      a_2.b_3.b("error", e1);
    }
  }
}
