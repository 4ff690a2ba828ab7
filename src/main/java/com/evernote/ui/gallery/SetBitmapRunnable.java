/*
 * Defers setting a bitmap on the zoomable view until the runnable runs, passing the stored flag
 * unchanged as the second argument of setImageBitmap.
 */
package com.evernote.ui.gallery;

import android.graphics.Bitmap;

final class SetBitmapRunnable implements Runnable {
  final ZoomableImageView view;
  final Bitmap bitmap;
  final boolean keepScale;

  SetBitmapRunnable(ZoomableImageView zoomableImageView, Bitmap bitmap, boolean z) {
    view = zoomableImageView;
    this.bitmap = bitmap;
    keepScale = z;
  }

  @Override
  public final void run() {
    view.setImageBitmap(bitmap, keepScale);
  }
}
