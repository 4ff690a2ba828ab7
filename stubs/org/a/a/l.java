// Stand-in for the log manager of the scrambled logging library: b() shuts logging down, closing the root appenders.
package org.a.a;

public final class l {
  public static void b() {
    m.f().e();
  }
}
