/*
 * Loads the non-primary image for one page into a weakly held view. Under the loader's lock it
 * records the running thread and sets a loading flag, and the flag is cleared under the same lock
 * when the run ends by any path.
 */
package com.evernote.ui.gallery;

import java.lang.ref.WeakReference;

final class HighResLoadTask implements Runnable {
  final GalleryImageLoader loader;
  final WeakReference viewRef;
  final int position;

  HighResLoadTask(GalleryImageLoader galleryImageLoader, WeakReference weakReference, int i) {
    loader = galleryImageLoader;
    viewRef = weakReference;
    position = i;
  }

  @Override
  public final void run() {
    try {
      if (loader.fragment.isFragmentReady()) {
        synchronized (loader.lock) {
          loader.loadingThread = Thread.currentThread();
          loader.highResLoading = true;
        }
        loader.loadImage(viewRef, position, false);
      }
    } catch (InterruptedException e) {
      // An InterruptedException from loadImage is logged as a cancelled load rather than as an
      // error.
      GalleryImageLoader.LOG.b("startHighResoultionBitmapLoading: interrupted loading cancelled for [" + position
          + "]");
    } catch (Exception e2) {
      GalleryImageLoader.LOG.b("startHighResoultionBitmapLoading:", e2);
    } finally {
      synchronized (loader.lock) {
        loader.highResLoading = false;
      }
    }
  }
}
