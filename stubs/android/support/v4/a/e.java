// Stand-in for the support library's local broadcast manager under its scrambled name: hands on to android.support.v4.content.LocalBroadcastManager.
package android.support.v4.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public final class e {
  private static e instance;
  private final LocalBroadcastManager manager;

  private e(LocalBroadcastManager manager) {
    this.manager = manager;
  }

  public static synchronized e a(Context context) {
    if (instance == null) instance = new e(LocalBroadcastManager.getInstance(context));
    return instance;
  }

  public boolean a(Intent intent) {
    return manager.sendBroadcast(intent);
  }

  public void a(BroadcastReceiver receiver, IntentFilter filter) {
    manager.registerReceiver(receiver, filter);
  }

  public void a(BroadcastReceiver receiver) {
    manager.unregisterReceiver(receiver);
  }
}
