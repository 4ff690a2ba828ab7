/*
 * Pinch handler that multiplies the view's current scale by the detector's factor, clamps the
 * result between 1 and computeMaxScale, and zooms about the pinch focus.
 */
package com.evernote.ui.gallery;

import android.view.ScaleGestureDetector;

final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
  final ZoomableImageView view;

  ZoomScaleListener(ZoomableImageView zoomableImageView) {
    view = zoomableImageView;
  }

  @Override
  public final boolean onScale(ScaleGestureDetector detector) {
    boolean result = false;
    if (view.scaleEnabled && detector != null && detector.isInProgress()) {
      try {
        float newScale = view.getCurrentScale() * detector.getScaleFactor();
        // For example, scale 2 with factor 0.4 gives 0.8, which is clamped up to 1.
        float clamped = Math.min(view.computeMaxScale(), Math.max(newScale, 1.0f));
        view.zoomTo(clamped, detector.getFocusX(), detector.getFocusY());
        view.invalidate();
        result = true;
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
    }
    return result;
  }
}
