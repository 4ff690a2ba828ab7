/*
 * Gesture handling for ZoomableImageView. A confirmed single tap runs the view's touch listener,
 * and a one-finger scroll pans a zoomed image. A double tap switches between the minimum scale and
 * three times it, and a fast one-finger fling starts a fling animation. Scrolls and flings are
 * ignored while a pinch is in progress; with scaling disabled, scrolls do nothing and flings go to
 * the default handler.
 */
package com.evernote.ui.gallery;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
  final ZoomableImageView view;

  private ZoomGestureListener(ZoomableImageView zoomableImageView) {
    view = zoomableImageView;
  }

  ZoomGestureListener(ZoomableImageView zoomableImageView, byte b) {
    this(zoomableImageView);
  }

  @Override
  public final boolean onSingleTapConfirmed(MotionEvent e) {
    boolean handled;
    if (view.imageTouchedListener != null) {
      view.imageTouchedListener.onAction();
      // The tap is reported as not consumed even though the listener ran.
      handled = false;
    } else {
      handled = super.onSingleTapConfirmed(e);
    }
    return handled;
  }

  @Override
  public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    boolean handled = false;
    if (view.scaleEnabled) {
      // Multi-touch events are left to the scale detector, and a null event counts as
      // single-pointer.
      if ((e1 == null || e1.getPointerCount() <= 1) && (e2 == null || e2.getPointerCount() <= 1)) {
        if (view.scaleDetector == null || !view.scaleDetector.isInProgress()) {
          handled = true;
          // At the minimum scale the scroll is still claimed as handled, but the image does not
          // move. Any running animation is removed before panning so the two do not fight.
          if (view.getCurrentScale() > view.getMinScale()) {
            view.removeCallbacks(view.animationRunnable);
            view.scrollBy(-distanceX, -distanceY);
            view.centerImage();
          }
        }
      }
    }
    return handled;
  }

  @Override
  public final boolean onDoubleTap(MotionEvent e) {
    if (view.scaleEnabled) {
      // With a minimum scale of 1, a double tap at scale 1 animates to 3 around the tapped point,
      // and a double tap at 3 zooms back to 1 centered.
      if (view.getCurrentScale() > view.getMinScale()) {
        view.zoomToCenter(view.getMinScale());
      } else {
        view.animateZoom(view.getMinScale() * 3.0f, e.getX(), e.getY());
      }
    }
    return true;
  }

  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    boolean handled = false;
    if (!view.scaleEnabled) {
      handled = super.onFling(e1, e2, velocityX, velocityY);
    } else if (((e1 == null || e1.getPointerCount() <= 1) && (e2 == null || e2.getPointerCount() <= 1))
        && (view.scaleDetector == null || !view.scaleDetector.isInProgress())) {
      try {
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Only a velocity above 800 on either axis starts a fling, which travels half the distance
        // between the two events.
        if (Math.abs(velocityX) > 800.0f || Math.abs(velocityY) > 800.0f) {
          view.fling(dx / 2.0f, dy / 2.0f);
          view.invalidate();
        }
      } catch (NullPointerException e) {
      }
      // A null e1 or e2 makes the distance computation throw, so no fling starts, but the default
      // handler still runs.
      handled = super.onFling(e1, e2, velocityX, velocityY);
    }
    return handled;
  }
}
