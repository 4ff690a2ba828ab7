/*
 * Action run on a tap. If the current gallery item is not an image, it opens the item with an
 * ACTION_VIEW intent for its URI and MIME type and shows a toast on failure. In every case it then
 * resets the fragment's page-change timer.
 */
package com.evernote.ui.gallery;

import android.content.Intent;
import android.widget.Toast;

import com.evernote.R;

final class VideoPlaybackAction implements ActionCallback {
  final GalleryFragment fragment;

  VideoPlaybackAction(GalleryFragment galleryFragment) {
    fragment = galleryFragment;
  }

  @Override
  public final void onAction() {
    boolean z = false;
    GalleryImage currentImage = fragment.imageLoader.getCurrentImage();
    if (currentImage != null && !currentImage.isImage) {
      try {
        Intent intent = new Intent("android.intent.action.VIEW");
        // This grants the receiving app read access to the item URI.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(currentImage.uri, currentImage.mimeType);
        fragment.launchIntent(intent);
      } catch (Exception e) {
        Toast.makeText(fragment.activity,
            fragment.activity.getResources().getString(R.string.video_err), Toast.LENGTH_SHORT).show();
        GalleryFragment.LOGGER.b("video playback error," + e);
      }
    }
    // The first argument to resetPageChangeTimer is true only when search is not active; the
    // second is always true.
    boolean searchActive = fragment.isSearchActive();
    GalleryFragment galleryFragment = fragment;
    if (!searchActive) {
      z = true;
    }
    galleryFragment.resetPageChangeTimer(z, true);
  }
}
