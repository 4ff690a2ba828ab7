package com.google.android.apps.analytics.a;

/**
 * Starts a session on the worker thread if none is running and sends an empty event to mark its
 * start.
 */
final class b
    implements Runnable
{
  final a_2 a;

  b(a_2 tracker)
  {
    this.a = tracker;
  }

  @Override
  public final void run()
  {
    try
    {
      if (a.r)
      {
        a.f();
        a.r = false;
        a.k().a("", "", "", 0);
      }
    }
    catch (Exception e)
    {
      a_2.b_3.b("error", e);
    }
  }
}
