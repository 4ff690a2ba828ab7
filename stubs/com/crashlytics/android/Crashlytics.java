// Stand-in for the crash reporting service's client: keeps log lines, keys, the user id and handled exceptions on this device; handled exceptions and crashes are reported to android.util.Log only.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Crashlytics {
  static final List<String> logLines = new ArrayList<String>();
  static final Map<String, String> keys = new LinkedHashMap<String, String>();
  static final List<Throwable> exceptions = new ArrayList<Throwable>();
  static String userId;
  static Object listener;

  /** Starts the service with the app's crash listener; from then on a crash is reported, then handed on. */
  public static synchronized void start(Object crashListener) {
    if (listener != crashListener) {
      final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler((thread, t) -> {
        synchronized (Crashlytics.class) {
          Log.e("CrashReport", "crash " + keys + " user=" + userId + " log=" + logLines, t);
        }
        if (next != null) next.uncaughtException(thread, t);
      });
    }
    listener = crashListener;
  }

  public static synchronized void log(String message) {
    // Keeps the newest 64 messages whatever their length, while the service's client keeps the
    // newest 64 kB of log text.
    if (logLines.size() >= 64) logLines.remove(0);
    logLines.add(message);
  }

  public static synchronized void logException(Throwable t) {
    exceptions.add(t);
    Log.w("CrashReport", "handled exception " + keys + " user=" + userId, t);
  }

  public static synchronized void setString(String key, String value) {
    keys.put(key, value);
  }

  public static synchronized void setInt(String key, int value) {
    keys.put(key, String.valueOf(value));
  }

  public static synchronized void setUserIdentifier(String id) {
    userId = id;
  }
}
