/*
 * Waits about one second, then sends the recent-notes-changed broadcast with the given context.
 */
package com.evernote.provider;

import android.content.Context;
import android.content.Intent;

final class RecentNotesBroadcastThread extends Thread
{
  final Context context;
  RecentNotesBroadcastThread(Context ctx)
  {
    this.context = ctx;
  }

  public final void run()
  {
    try
    {
      // An interrupt only shortens the delay; the broadcast below is still sent.
      Thread.sleep(1000L);
    } catch (InterruptedException ex) {
    }
    context.sendBroadcast(new Intent("com.evernote.action.ACTION_RECENT_NOTES_CHANGED"));
  }
}
