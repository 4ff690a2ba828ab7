/*
 * Zooms the pin-drop map in on request, and out only while the zoom level is above 3, so 3 is the
 * lowest level these buttons reach.
 */
package com.evernote.ui.maps;

import android.widget.ZoomButtonsController;

final class PinDropZoomListener implements ZoomButtonsController.OnZoomListener {
  final PinDropActivity activity;

  PinDropZoomListener(PinDropActivity activity) {
    this.activity = activity;
  }

  public final void onVisibilityChanged(boolean visible) {
  }

  public final void onZoom(boolean zoomIn) {
    if (zoomIn)
      this.activity.mapController.zoomIn();
    else if (this.activity.mapView.getZoomLevel() > 3)
      this.activity.mapController.zoomOut();
  }
}
