/*
 * Runs on the UI thread to show an image fetched by ImageLoadThread, making that thread's image
 * view visible and setting the bitmap on it.
 */
package com.evernote.announcements;

import android.graphics.Bitmap;
import android.view.View;

final class BitmapDisplayRunnable implements Runnable {

  BitmapDisplayRunnable(
          final ImageLoadThread thread,
          final Bitmap bitmap) {
    this.thread = thread;
    this.bitmap = bitmap;
  }

  final Bitmap bitmap;
  final ImageLoadThread thread;

  @Override
  public final void run() {
    thread.imageView.setVisibility(View.VISIBLE);
    thread.imageView.setImageBitmap(bitmap);
  }
}
