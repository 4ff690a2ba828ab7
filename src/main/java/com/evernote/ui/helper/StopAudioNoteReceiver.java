/*
 * Reads the result code of an ordered broadcast to decide between doing nothing and starting a new
 * voice note.
 */
package com.evernote.ui.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evernote.logging.LoggerFactory;

import org.a.a.m;

public class StopAudioNoteReceiver extends BroadcastReceiver {

  protected static final m log = LoggerFactory.getLogger(StopAudioNoteReceiver.class);

  @Override
  public void onReceive(Context context, Intent intent) {
    log.a((Object)("onReceive resultCode=" + getResultCode()));
    // RESULT_CANCELED, set by an earlier receiver in the ordered broadcast, is taken to mean the
    // audio was already stopped.
    if (getResultCode() == Activity.RESULT_CANCELED) {
      log.a((Object)"stopped the audio so nothing else to do");

    } else {

      log.a((Object)"try to start audio");

      // audio note wasn't already running so try to start it now.
      Intent audionote = new Intent("com.evernote.widget.action.NEW_VOICE_NOTE");
      // Needed because a receiver's context is not an activity, so startActivity requires a new
      // task.
      audionote.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(audionote);
    }
  }
}
