package com.google.android.apps.analytics.dispatch;

import android.content.Context;

/**
 * The tracker front end under the name most screens use: each call goes to {@link com.google.android.apps.analytics.a.a_2}.
 */
public final class a_2 {
  private static final a_2 INSTANCE = new a_2();
  private final com.google.android.apps.analytics.a.a_2 t = com.google.android.apps.analytics.a.a_2.a();

  public static a_2 a() {
    return INSTANCE;
  }

  public void a(String category, String action, String label, int value) { t.a(category, action, label, value); }
  public void a(String username) { t.a(username); }
  public void a(Context context) { t.a(context); }
  public void a(boolean b) { t.a(b); }
  public void b(String page) { t.b(page); }
  public void trackEvent(String category, String action, String label, int value) { t.a(category, action, label, value); }
  public void trackPageView(String page) { t.b(page); }
  public void track(String page) { t.b(page); }
  public void b(Context context) { t.b(context); }
  public void b() { t.b(); }
  public void c() { t.c(); }
  public void d() { t.d(); }
  public void e() { t.e(); }
  public void f() { t.f(); }
  public boolean g() { return t.g(); }
  public void h() { t.h(); }
}
