// Stand-in for the throwable holder of a logging event in the scrambled logging library.
package org.a.a.d;

public class o {
  private final Throwable throwable;

  public o(Throwable throwable) {
    this.throwable = throwable;
  }

  public Throwable a() {
    return throwable;
  }
}
