// Stand-in for the Facebook SDK's dialog error (scrambled name com.b.a.a_2).
package com.b.a;

public class a_2 extends Throwable {
  public a_2(String message) {
    super(message);
  }
}
