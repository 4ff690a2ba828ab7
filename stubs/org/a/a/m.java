// Stand-in for the logger class of the scrambled logging library: levels a=debug, b=error, c=warn, d=info; hands events to the root appenders, else to android.util.Log.
package org.a.a;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.a.a.d.i;

public class m {
  private static final m ROOT = new m("root");
  private final List<b_2> appenders = new CopyOnWriteArrayList<b_2>();
  private final String name;

  public m(String name) {
    this.name = name;
  }

  public static m f() {
    return ROOT;
  }

  public String getName() {
    return name;
  }

  public void a(b_2 appender) {
    appenders.add(appender);
  }

  public void e() {
    for (b_2 appender : appenders) appender.b();
    appenders.clear();
  }

  protected void log(int level, Object message, Throwable t) {
    if (ROOT.appenders.isEmpty()) {
      Log.println(level >= 40000 ? Log.ERROR : level >= 30000 ? Log.WARN : level >= 20000 ? Log.INFO : Log.DEBUG,
          "EN", "[" + name + "] - " + message + (t == null ? "" : "\n" + Log.getStackTraceString(t)));
      return;
    }
    i event = new i(name, new n(level), message, t);
    for (b_2 appender : ROOT.appenders) appender.c(event);
  }

  public void a(Object message) { log(10000, message, null); }
  public void a(Object message, Throwable t) { log(10000, message, t); }
  public void b(Object message) { log(40000, message, null); }
  public void b(Object message, Throwable t) { log(40000, message, t); }
  public void c(Object message) { log(30000, message, null); }
  public void c(Object message, Throwable t) { log(30000, message, t); }
  public void d(Object message) { log(20000, message, null); }
  public void d(Object message, Throwable t) { log(20000, message, t); }

  public void debug(Object message) { a(message); }
  public void debug(Object message, Throwable t) { a(message, t); }
  public void info(Object message) { d(message); }
  public void info(Object message, Throwable t) { d(message, t); }
  public void warn(Object message) { c(message); }
  public void warn(Object message, Throwable t) { c(message, t); }
  public void error(Object message) { b(message); }
  public void error(Object message, Throwable t) { b(message, t); }
}
