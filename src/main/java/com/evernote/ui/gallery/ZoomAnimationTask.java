/*
 * Animates a zoom over 200 ms, changing the scale linearly from startScale about a fixed focus
 * point, and re-posts itself to the view until the time is up.
 */
package com.evernote.ui.gallery;

final class ZoomAnimationTask implements Runnable {
  final ZoomableImageView view;
  final float duration;
  final long startTime;
  final float startScale;
  // Scale change per elapsed millisecond.
  final float scaleDelta;
  final float focusX;
  final float focusY;

  ZoomAnimationTask(ZoomableImageView zoomableImageView, float scale, long startTime,
      float startScale, float scaleDelta, float focusX, float focusY) {
    view = zoomableImageView;
    // The duration is 200 ms whatever the scale argument holds.
    duration = 200.0f;
    this.startTime = startTime;
    this.startScale = startScale;
    this.scaleDelta = scaleDelta;
    this.focusX = focusX;
    this.focusY = focusY;
  }

  @Override
  public final void run() {
    long elapsed = System.currentTimeMillis() - startTime;
    float adjustedElapsed = Math.min(duration, elapsed);
    // For example, startScale 1 and scaleDelta 0.01 reach 3 at 200 ms; capping elapsed at 200
    // keeps the final scale exact even when frames run late.
    float newScale = startScale + scaleDelta * adjustedElapsed;
    this.view.zoomTo(newScale, focusX, this.focusY);
    if (adjustedElapsed < duration) {
      this.view.post(this);
    }
  }

}
