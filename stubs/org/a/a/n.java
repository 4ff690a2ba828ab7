// Stand-in for the level class of the scrambled logging library (10000 debug, 20000 info, 30000 warn, 40000 error).
package org.a.a;

public final class n {
  private final int level;

  public n(int level) {
    this.level = level;
  }

  public int a() {
    return level;
  }

  @Override
  public String toString() {
    return level >= 50000 ? "FATAL" : level >= 40000 ? "ERROR" : level >= 30000 ? "WARN" : level >= 20000 ? "INFO" : level >= 10000 ? "DEBUG" : "TRACE";
  }
}
