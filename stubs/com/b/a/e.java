// Stand-in for the Facebook SDK's service error (scrambled name com.b.a.e).
package com.b.a;

public class e extends RuntimeException {
  public e(String message) {
    super(message);
  }
}
