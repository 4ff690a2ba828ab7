/*
 * Lets AnalyticsTracker create and drive a tracker without naming its class; TrackerDelegateImpl
 * is the only implementation shown. The setters are called once at creation, before start.
 */
package com.google.android.apps.analytics.dispatch;

import android.content.Context;

/**
 * Thin tracker interface that AnalyticsTracker calls, so its calls are kept apart from the tracker class in
 * the package above.
 */
public interface TrackerDelegate
{
  public void setAnonymizeIp(boolean paramBoolean);
  public void setUseSsl(boolean paramBoolean);
  public void setMaxEvents(int paramInt);
  public void setDryRun(boolean paramBoolean);
  /**
   * Sets a custom variable by slot index, name and value; returns whether it was accepted.
   */
  public boolean setCustomVar(int paramInt, String paramString1, String paramString2);
  /**
   * The int is the dispatch interval; TrackerDelegateImpl treats 0 or less as manual dispatch.
   */
  public void start(String paramString, int paramInt, Context ctx);
  public void trackPageView(String paramString);
  public void trackEvent(String paramString1, String paramString2, String paramString3, int paramInt);
  /**
   * The boolean result is ignored by DispatchRunnable.
   */
  public boolean dispatch();
  public void stopSession();
}
