package com.google.android.apps.analytics.a;

/**
 * Sends one event on the worker thread; any error is logged instead of stopping the thread.
 */
final class d
    implements Runnable
{
  final a_2  e;
  final String           a;
  final String           b;
  final String           c;
  final int              d;

  d(a_2 tracker, String category, String action, String label, int value)
  {
    this.e = tracker;
    this.a = category;
    this.b = action;
    this.c = label;
    this.d = value;
  }

  @Override
  public final void run()
  {
    try
    {
      this.e.k().a(a, b, c, d);
    }
    catch (Exception e)
    {
      a_2.b_3.b("error", e);
    }
  }
}
