/*
 * Asks the zoomable view to redraw through postInvalidate, which may be called from any thread.
 */
package com.evernote.ui.gallery;

final class PostInvalidateRunnable implements Runnable {
  final ZoomableImageView view;

  PostInvalidateRunnable(ZoomableImageView zoomableImageView) {
    view = zoomableImageView;
  }

  @Override
  public final void run() {
    view.postInvalidate();
  }
}
