// Stand-in for the layout base class of the scrambled logging library: a(event) formats an event.
package org.a.a;

import org.a.a.d.i;

public abstract class j {
  public abstract String a(i event);
}
