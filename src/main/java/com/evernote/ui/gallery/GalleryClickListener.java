/*
 * Click listener that BitmapDisplayTask sets on gallery image views. Any click runs the fragment's
 * video playback action.
 */
package com.evernote.ui.gallery;

import android.view.View;

final class GalleryClickListener implements View.OnClickListener {
  final GalleryImageLoader loader;

  GalleryClickListener(GalleryImageLoader galleryImageLoader) {
    loader = galleryImageLoader;
  }

  @Override
  public final void onClick(View view) {
    loader.fragment.getVideoPlaybackAction().onAction();
  }
}
