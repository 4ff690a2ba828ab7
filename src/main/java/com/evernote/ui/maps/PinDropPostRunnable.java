/*
 * Posts a PinDropUpdateRunnable to the activity's handler, so the recentring runs on that
 * handler's thread.
 */
package com.evernote.ui.maps;

final class PinDropPostRunnable implements Runnable {
  final PinDropActivity activity;

  PinDropPostRunnable(PinDropActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    this.activity.handler.post(new PinDropUpdateRunnable(this));
  }
}
