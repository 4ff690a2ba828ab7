/*
 * Sets the activity's map zoom level to 11 when run.
 */
package com.evernote.ui.maps;

final class MapZoomTo11Runnable implements Runnable {
  final EvernoteMapActivity activity;

  MapZoomTo11Runnable(EvernoteMapActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    this.activity.mapController.setZoom(11);
  }
}
