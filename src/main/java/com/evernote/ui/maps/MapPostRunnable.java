/*
 * Posts a MapUpdateRunnable to the activity's handler, so the recentring runs on that handler's
 * thread.
 */
package com.evernote.ui.maps;

final class MapPostRunnable implements Runnable {
  final EvernoteMapActivity activity;

  MapPostRunnable(EvernoteMapActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    this.activity.handler.post(new MapUpdateRunnable(this));
  }
}
