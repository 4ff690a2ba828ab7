// Stand-in for the logging event of the scrambled logging library.
package org.a.a.d;

import org.a.a.n;

public class i {
  private final String logger;
  private final n level;
  private final Object message;
  private final o throwable;
  private final String thread = Thread.currentThread().getName();
  private final long time = System.currentTimeMillis();

  public i(String logger, n level, Object message, Throwable t) {
    this.logger = logger;
    this.level = level;
    this.message = message;
    this.throwable = t == null ? null : new o(t);
  }

  public String a() { return logger; }
  public n b() { return level; }
  public String c() { return thread; }
  public Object d() { return message; }
  public long e() { return time; }
  public o j() { return throwable; }
}
