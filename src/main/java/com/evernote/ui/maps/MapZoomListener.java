/*
 * Handles the zoom buttons of the note map: it hides any open balloon, zooms in or out, and
 * refreshes the notes view only when the zoom changed. Any throwable is logged rather than passed
 * on.
 */
package com.evernote.ui.maps;

import android.widget.ZoomButtonsController;

final class MapZoomListener implements ZoomButtonsController.OnZoomListener {
  final EvernoteMapActivity activity;

  MapZoomListener(EvernoteMapActivity activity) {
    this.activity = activity;
  }

  public final void onVisibilityChanged(boolean visible) {
  }

  public final void onZoom(boolean zoomIn) {
    try {
      this.activity.balloonOverlay.hideBalloon();
      if (zoomIn) {
        // The notes are refreshed only when the controller reports that the zoom changed.
        if (this.activity.mapController.zoomIn())
          this.activity.updateNotesView();
        return;
      }

      // Level 3 is the floor; at or below it a zoom-out press does nothing.
      if (this.activity.mapView.getZoomLevel() <= 3)
        return;

      this.activity.mapController.zoomOut();
      this.activity.updateNotesView();
    } catch (Throwable e) {
      EvernoteMapActivity.logger.b(e.toString(), e);
    }
  }
}
