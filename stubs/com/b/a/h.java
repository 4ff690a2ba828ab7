// Stand-in for the Facebook SDK's session store (scrambled name com.b.a.h): keeps nothing, as no session is ever made.
package com.b.a;

import android.content.Context;

public final class h {
  private h() {
  }

  /** Saves the session: nothing to save. */
  public static boolean a(b session, Context context) {
    return false;
  }

  /** Restores a saved session: there is none. */
  public static boolean b(b session, Context context) {
    return false;
  }
}
