/*
 * Assigns the given pixel width to the image view's existing layout params when run. It requests
 * no new layout itself, so the change shows on the next layout pass.
 */
package com.evernote.announcements;

import android.widget.ImageView;

final class SidebarImageResizer implements Runnable {

  SidebarImageResizer(
            final AnnouncementDetailFragment.SidebarCalloutImageGetter getter,
            final ImageView imageView,
            final int width) {
    this.getter = getter;
    this.imageView = imageView;
    this.width = width;
  }

final AnnouncementDetailFragment.SidebarCalloutImageGetter getter;
  final ImageView imageView;
  final int width;

  @Override
  public final void run() {
    imageView.getLayoutParams().width = width;
  }
}
