// Stand-in for the appender base class of the scrambled logging library: a(event) appends, b() closes, a() asks for a layout.
package org.a.a;

import org.a.a.d.i;

public abstract class b_2 {
  private j layout;

  public void a(j layout) {
    this.layout = layout;
  }

  public j d() {
    return layout;
  }

  public synchronized void c(i event) {
    a(event);
  }

  protected abstract void a(i event);

  public abstract void b();

  public abstract boolean a();
}
