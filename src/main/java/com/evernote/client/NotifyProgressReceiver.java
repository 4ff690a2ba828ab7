/*
 * Turns NOTIFY_PROGRESS broadcasts for one resource into progress notifications. setProgressState
 * supplies the resource URI and download and save figures before broadcasts arrive. Act 1 shows a
 * download notification and act 2 a save notification.
 */
package com.evernote.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evernote.R;
import com.evernote.util.NotificationUtil;

final class NotifyProgressReceiver extends BroadcastReceiver
{
  int totalSize;
  int progressOffset;
  int downloadMax;
  String resourceUri;
  final EvernoteService service;
  int saveMax;
  int saveOffset;

  public NotifyProgressReceiver(EvernoteService service, int saveMax, int saveOffset)
  {
    this.service = service;
    this.saveMax = saveMax;
    this.saveOffset = saveOffset;
  }

  public final void setProgressState(int totalSize, int progressOffset, int downloadMax, String resourceURI)
  {
    this.totalSize = totalSize;
    this.progressOffset = progressOffset;
    this.downloadMax = downloadMax;
    this.resourceUri = resourceURI;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals("com.evernote.action.NOTIFY_PROGRESS"))
    {
      Bundle bundle = intent.getExtras();
      String resourceURI = bundle.getString("resource_uri");

      // Broadcasts for other resources are ignored; while resourceUri is still null, a broadcast
      // with a non-null URI never matches.
      if (!resourceURI.equals(this.resourceUri)) {
        return;
      }

      int act = bundle.getInt("act");
      int progress = bundle.getInt("progress");

      if (act == 1) {
        NotificationUtil.showMultiProgressNotification(context, 6, context
          .getText(R.string.download), 1, 1, progress, this.downloadMax);
      }
      else if (act == 2) {
        // Save progress is shifted by progressOffset, so progress 30 with an offset of 100 is
        // shown as 130.
        NotificationUtil.showMultiProgressNotification(context, 5, context
          .getText(R.string.save), this.totalSize, this.saveMax, progress + this.progressOffset, 
          this.saveOffset);
      }
    }
  }
}
