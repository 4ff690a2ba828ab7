// Stand-in for the Facebook SDK's session object (scrambled name com.b.a.b): there is no Facebook service here, so no session is ever valid and every dialog reports an error to its listener.
package com.b.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class b {
  private final String appId;

  public b(String appId) {
    this.appId = appId;
  }

  /** Whether a signed-in session exists: never. */
  public boolean b() {
    return false;
  }

  /** Sign-in dialog: fails at once. */
  public void a(Activity activity, d listener) {
    listener.a(new a_2("Facebook is not available (app " + appId + ")"));
  }

  /** A named dialog such as "feed": fails at once. */
  public void a(Activity activity, String action, Bundle params, d listener) {
    listener.a(new a_2("Facebook is not available"));
  }

  /** Sign-in result from another activity: nothing was started, nothing to do. */
  public void a(int requestCode, int resultCode, Intent data) {
  }

  /** Releases the session's background work: none. */
  public void a() {
  }

  /** Configuration change while a dialog shows: none shows. */
  public void e() {
  }
}
