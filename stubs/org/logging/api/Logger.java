// Stand-in for the logger interface of the logging library named org.logging.api; org.a.a.m implements it.
package org.logging.api;

public interface Logger {
  void debug(Object message);
  void debug(Object message, Throwable t);
  void info(Object message);
  void info(Object message, Throwable t);
  void warn(Object message);
  void warn(Object message, Throwable t);
  void error(Object message);
  void error(Object message, Throwable t);
}
