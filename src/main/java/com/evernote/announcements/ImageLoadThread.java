/*
 * Loads an action's image off the main thread and passes it to BitmapDisplayRunnable on the UI
 * thread. The image is requested at most 60dp square, converted to pixels for the fragment's
 * activity. It is looked up by the fragment's announcement together with the action's label.
 */
package com.evernote.announcements;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageLoadThread extends Thread {

  ImageLoadThread(
          final AnnouncementDetailFragmentWeb fragment,
          final AnnouncementAction action,
          final ImageView imageView) {
    this.fragment = fragment;
    this.action = action;
    this.imageView = imageView;
  }

  final AnnouncementDetailFragmentWeb fragment;
  final AnnouncementAction action;
  final ImageView imageView;

  @Override
  public final void run() {
    final int imageMaxSize = AnnouncementDetailFragmentWeb.dpToPx(fragment.activity, 60);

    final Bitmap image = fragment.announcementDao.getImage(
            fragment.announcement,
            action.getLabel(),
            imageMaxSize,
            imageMaxSize);

    fragment.activity.runOnUiThread(new BitmapDisplayRunnable(this, image));
  }
}
