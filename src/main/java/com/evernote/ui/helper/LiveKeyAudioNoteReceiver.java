/*
 * Turns a key-state broadcast into a stop request: state 0 sends an ordered ACTION_STOP_AUDIO_NOTE
 * broadcast, and any other state does nothing.
 */
package com.evernote.ui.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evernote.logging.LoggerFactory;

import org.a.a.m;

public class LiveKeyAudioNoteReceiver extends BroadcastReceiver {

  protected static final m log = LoggerFactory.getLogger(LiveKeyAudioNoteReceiver.class);

  @Override
  public void onReceive(Context context, Intent intent) {

    log.a((Object)("onReceive - action=" + intent.getAction()));
    Bundle extras = intent.getExtras();
    // missing extras count as key state 0
    int keycode = extras != null ? extras.getInt("com.sonyericsson.extras.livekey.state", 1) : 0; // key state
    if (keycode == 0) {

      log.a((Object)"try to stop audio");

      // try to stop the audio note if it's running.
      Intent stop = new Intent("com.evernote.ACTION_STOP_AUDIO_NOTE");
      // Sent as an ordered broadcast, so receivers run one after another and can pass a result
      // code along.
      context.sendOrderedBroadcast(stop, null);
    }
  }
}
