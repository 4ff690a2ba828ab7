// Stand-in for the tracker class of the analytics library (scrambled name): keeps events and page views on this device, sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class i {
  private static final i INSTANCE = new i();
  /** What the run tracked, oldest first; dispatch empties it. */
  public final List<String> pending = new ArrayList<String>();
  private final String[] customVars = new String[6];
  private String trackingId;

  public static i a() {
    return INSTANCE;
  }

  public void a(String trackingId, Context context) {
    this.trackingId = trackingId;
  }

  public void a(String trackingId, int dispatchInterval, Context context) {
    this.trackingId = trackingId;
  }

  public void b(boolean anonymous) {
  }

  public void c(boolean useSsl) {
  }

  public void a(int maxEvents) {
  }

  public void a(boolean dryRun) {
  }

  public synchronized boolean a(int index, String name, String value, int scope) {
    if (index < 1 || index > 5) return false;
    customVars[index] = name + "=" + value;
    return true;
  }

  public synchronized void a(String page) {
    pending.add("page " + page);
  }

  public synchronized void a(String category, String action, String label, int value) {
    pending.add("event " + category + "/" + action + "/" + label + "/" + value);
    Log.d("Analytics", category + "/" + action + "/" + label + "/" + value);
  }

  /** Hands the kept hits over (here: drops them); true when there was something to send. */
  public synchronized boolean b() {
    boolean any = !pending.isEmpty();
    pending.clear();
    return any;
  }

  public void d() {
  }

  /** Debug output of the dispatcher: off. */
  public boolean e() {
    return false;
  }
}
