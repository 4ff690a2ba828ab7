/*
 * If the fragment is ready, loads the primary image for one page into a weakly held view through
 * the image loader and logs any failure. The finally block hides progress after every run,
 * including early returns.
 */
package com.evernote.ui.gallery;

import java.lang.ref.WeakReference;

final class PrimaryLoadTask implements Runnable {
  final GalleryImageLoader loader;
  final WeakReference viewRef;
  final int position;

  PrimaryLoadTask(GalleryImageLoader galleryImageLoader, WeakReference weakReference, int primary) {
    loader = galleryImageLoader;
    viewRef = weakReference;
    position = primary;
  }

  @Override
  public final void run() {
    try {
      if (!loader.fragment.isFragmentReady()) {
        return;
      }
      loader.loadImage(viewRef, position, true);
    } catch (Exception e) {
      GalleryImageLoader.LOG.b("primary executor:image loading issue:", e);
      return;
    } finally {
      loader.fragment.hideProgress();
    }
  }
}
