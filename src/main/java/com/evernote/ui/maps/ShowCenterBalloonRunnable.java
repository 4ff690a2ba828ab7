/*
 * Refreshes the notes view, then opens the balloon of the first overlay item located exactly at
 * the map centre. If no item's point equals the centre, no balloon is shown.
 */
package com.evernote.ui.maps;

import com.google.android.maps.GeoPoint;

final class ShowCenterBalloonRunnable implements Runnable {
  final EvernoteMapActivity activity;

  ShowCenterBalloonRunnable(EvernoteMapActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    // The refresh runs first, so the search covers the items loaded for the current view.
    this.activity.updateNotesView();
    int size = this.activity.balloonOverlay.size();
    GeoPoint geoPoint = this.activity.mapView.getMapCenter();
    int i;
    for (i = 0; ; i++) {
      if (i >= size)
        return;

      if (geoPoint.equals(this.activity.balloonOverlay.getItem(i).getPoint()))
        break;
    }
    this.activity.balloonOverlay.showBalloon(i);
  }
}
