/*
 * Hands each received broadcast, with its intent and context, to a SyncBroadcastHandler posted to
 * the BackgroundLooper looper, so onReceive returns at once.
 */
package com.evernote.ui.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.evernote.logging.LoggerFactory;

import org.a.a.m;

public class SyncNotification extends BroadcastReceiver {

  static final m log = LoggerFactory.getLogger(SyncNotification.class.getSimpleName());

  /**
   * Created once for each receiver instance.
   */
  private final Handler handler = new Handler(BackgroundLooper.getLooper());

  @Override
  public void onReceive(Context context, Intent intent) {
    handler.post(new SyncBroadcastHandler(this, intent, context));
  }
}
