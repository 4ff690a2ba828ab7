/*
 * Forwards every TrackerDelegate call unchanged to GoogleAnalyticsTracker, except setCustomVar,
 * which adds a fixed scope of 1, and start, which chooses an overload from the interval. It keeps
 * no state besides the tracker reference. Since AnalyticsTracker never clears its delegate field,
 * one instance serves the whole process.
 */
package com.google.android.apps.analytics.dispatch;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Passes every call on to the process-wide tracker from GoogleAnalyticsTracker.getInstance().
 */
public final class TrackerDelegateImpl
    implements TrackerDelegate
{
  /**
   * The tracker is fetched once, when the delegate is constructed, and every call goes to that
   * same instance.
   */
  private GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();

  @Override
  public final void setAnonymizeIp(boolean anonymous)
  {
    this.tracker.setAnonymizeIp(anonymous);
  }

  @Override
  public final void setUseSsl(boolean useSsl)
  {
    this.tracker.setUseSsl(useSsl);
  }

  @Override
  public final void setMaxEvents(int maxEvents)
  {
	tracker.setMaxEvents(maxEvents);
  }

  @Override
  public final void setDryRun(boolean offline)
  {
    this.tracker.setDryRun(offline);
  }

  @Override
  public final boolean setCustomVar(int index, String name, String value)
  {
    // The last argument 1 is always passed as the variable scope.
    return this.tracker.setCustomVar(index, name, value, 1);
  }

  @Override
  public final void start(String trackingId, int dispatchInterval, Context ctx)
  {
    // Intervals of 0 or below pick the overload without an interval, so dispatch happens only when
    // asked.
    if (dispatchInterval <= 0)
    {
      this.tracker.start(trackingId, ctx);
      return;
    }
    // A positive interval, such as the 5 that AnalyticsTracker uses when there is no active
    // account, selects the interval overload.
    this.tracker.start(trackingId, dispatchInterval, ctx);
  }

  @Override
  public final void trackPageView(String page)
  {
	tracker.trackPageView(page);
  }

  @Override
  public final void trackEvent(String category, String action, String label, int value)
  {
    this.tracker.trackEvent(category, action, label, value);
  }

  @Override
  public final boolean dispatch()
  {
    // Returns the tracker's own result unchanged.
    return this.tracker.dispatch();
  }

  @Override
  public final void stopSession()
  {
    this.tracker.stopSession();
  }
}
