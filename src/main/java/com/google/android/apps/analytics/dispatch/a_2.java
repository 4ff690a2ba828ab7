package com.google.android.apps.analytics.dispatch;

import android.content.Context;

/**
 * The tracker front end under the name most screens use: each call goes to {@link AnalyticsTracker}.
 */
public final class a_2 {
  private static final a_2 INSTANCE = new a_2();
  private final AnalyticsTracker t = AnalyticsTracker.getInstance();

  public static a_2 a() {
    return INSTANCE;
  }

  public void a(String category, String action, String label, int value) { t.trackEvent(category, action, label, value); }
  public void a(String username) { t.setUsername(username); }
  public void a(Context context) { t.a(context); }
  public void a(boolean b) { t.a(b); }
  public void b(String page) { t.trackPageView(page); }
  public void trackEvent(String category, String action, String label, int value) { t.trackEvent(category, action, label, value); }
  public void trackPageView(String page) { t.trackPageView(page); }
  public void track(String page) { t.trackPageView(page); }
  public void b(Context context) { t.dispatch(context); }
  public void b() { t.b(); }
  public void c() { t.c(); }
  public void d() { t.d(); }
  public void e() { t.e(); }
  public void f() { t.startSession(); }
  public boolean g() { return t.isSessionRunning(); }
  public void h() { t.stopSession(); }
}
