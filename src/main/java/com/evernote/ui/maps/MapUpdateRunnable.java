/*
 * Recentres the owning map activity on the user's location when run from the handler.
 */
package com.evernote.ui.maps;

final class MapUpdateRunnable implements Runnable {
  final MapPostRunnable parent;

  MapUpdateRunnable(MapPostRunnable parent) {
    this.parent = parent;
  }

  public final void run() {
    this.parent.activity.centerOnMyLocation();
  }
}
