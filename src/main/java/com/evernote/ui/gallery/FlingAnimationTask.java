/*
 * Animates a fling by scrolling the view in steps that follow ZoomableImageView.easeOut over 300
 * ms. After each step it recenters the image and re-posts itself to the view until the time is
 * used up.
 */
package com.evernote.ui.gallery;

final class FlingAnimationTask implements Runnable {
  final ZoomableImageView view;
  final float duration;
  final long startTime;
  final float distanceX;
  final float distanceY;
  float lastX;
  float lastY;

  FlingAnimationTask(ZoomableImageView zoomableImageView, float animationDurationMs, long startTime, float distanceX, float distanceY) {
    view = zoomableImageView;
    // The duration is 300 ms whatever animationDurationMs holds.
    duration = 300.0f;
    this.startTime = startTime;
    this.distanceX = distanceX;
    this.distanceY = distanceY;
    lastX = 0.0f;
    lastY = 0.0f;
  }

  @Override
  public final void run() {
    long elapsed = System.currentTimeMillis() - startTime;
    float adjustedElapsed = Math.min(duration, elapsed);
    float currentX = ZoomableImageView.easeOut(adjustedElapsed, 0, distanceX, duration);
    float currentY = ZoomableImageView.easeOut(adjustedElapsed, 0, distanceY, duration);
    // lastX and lastY hold the offset already applied, so each frame scrolls only the difference
    // from the previous frame.
    view.scrollBy(currentX - lastX, currentY - lastY);
    view.centerImage();
    lastX = currentX;
    lastY = currentY;
    // Elapsed time is capped at the duration, so a late frame computes the final position at 300
    // ms and stops re-posting.
    if (adjustedElapsed < duration) {
      view.post(this);
    }
  }

}
