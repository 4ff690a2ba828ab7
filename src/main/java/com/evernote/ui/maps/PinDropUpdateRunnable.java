/*
 * Recentres the pin-drop activity on the user's location when run from the handler.
 */
package com.evernote.ui.maps;

final class PinDropUpdateRunnable implements Runnable {
  final PinDropPostRunnable parent;

  PinDropUpdateRunnable(PinDropPostRunnable parent) {
    this.parent = parent;
  }

  public final void run() {
    this.parent.activity.centerOnMyLocation();
  }
}
