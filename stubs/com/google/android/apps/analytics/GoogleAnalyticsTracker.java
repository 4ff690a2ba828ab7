// Stand-in for the analytics library's tracker, GoogleAnalyticsTracker: keeps events and page views on this device, sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
  private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
  /** What the run tracked, oldest first; dispatch empties it. */
  public final List<String> pending = new ArrayList<String>();
  private final String[] customVars = new String[6];
  private String trackingId;

  public static GoogleAnalyticsTracker getInstance() {
    return INSTANCE;
  }

  public void start(String trackingId, Context context) {
    this.trackingId = trackingId;
  }

  /**
   * The dispatchInterval is ignored here; with an interval, the library's start dispatches the
   * kept hits automatically every that many seconds.
   */
  public void start(String trackingId, int dispatchInterval, Context context) {
    this.trackingId = trackingId;
  }

  public void setAnonymizeIp(boolean anonymous) {
  }

  public void setUseSsl(boolean useSsl) {
  }

  public void setMaxEvents(int maxEvents) {
  }

  public void setDryRun(boolean dryRun) {
  }

  public synchronized boolean setCustomVar(int index, String name, String value, int scope) {
    if (index < 1 || index > 5) return false;
    customVars[index] = name + "=" + value;
    return true;
  }

  public synchronized void trackPageView(String page) {
    pending.add("page " + page);
  }

  public synchronized void trackEvent(String category, String action, String label, int value) {
    pending.add("event " + category + "/" + action + "/" + label + "/" + value);
    Log.d("Analytics", category + "/" + action + "/" + label + "/" + value);
  }

  /** Hands the kept hits over (here: drops them); true when there was something to send. */
  public synchronized boolean dispatch() {
    boolean any = !pending.isEmpty();
    pending.clear();
    return any;
  }

  public void stopSession() {
  }

  /** Debug output of the dispatcher: off. */
  public boolean getDebug() {
    return false;
  }
}
