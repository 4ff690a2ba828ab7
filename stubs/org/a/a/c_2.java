// Stand-in for the appender that passes events on to the appenders attached to it (scrambled logging library).
package org.a.a;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.a.a.d.i;

public class c_2 extends b_2 {
  private final List<b_2> appenders = new CopyOnWriteArrayList<b_2>();

  public void a(b_2 appender) {
    appenders.add(appender);
  }

  @Override
  protected void a(i event) {
    for (b_2 appender : appenders) appender.c(event);
  }

  @Override
  public void b() {
    for (b_2 appender : appenders) appender.b();
  }

  @Override
  public boolean a() {
    return false;
  }
}
