// Stand-in for the crash reporting service's client under its plain name: hands on to e.
package com.crashlytics.android;

public final class Crashlytics {
  public static void logException(Throwable t) {
    e.a(t);
  }
}
