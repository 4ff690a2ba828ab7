package com.google.android.apps.analytics.dispatch;

import android.content.Context;

/**
 * Thin tracker interface that AnalyticsTracker calls, so its calls are kept apart from the tracker class in
 * the package above.
 */
public interface TrackerDelegate
{
  public void b(boolean paramBoolean);
  public void c(boolean paramBoolean);
  public void a(int paramInt);
  public void a(boolean paramBoolean);
  /**
   * Sets a custom variable by slot index, name and value; returns whether it was accepted.
   */
  public boolean a(int paramInt, String paramString1, String paramString2);
  public void a(String paramString, int paramInt, Context ctx);
  public void a(String paramString);
  public void a(String paramString1, String paramString2, String paramString3, int paramInt);
  public boolean a();
  public void b();
}
