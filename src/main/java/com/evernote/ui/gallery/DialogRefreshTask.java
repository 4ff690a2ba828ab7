/*
 * While the fragment is ready and a dialog exists, cancels the loader's dialog, hides the
 * fragment's progress, then shows the same dialog again.
 */
package com.evernote.ui.gallery;

final class DialogRefreshTask implements Runnable {
  final GalleryImageLoader loader;

  DialogRefreshTask(GalleryImageLoader galleryImageLoader) {
    loader = galleryImageLoader;
  }

  @Override
  public final void run() {
    if (loader.fragment.isFragmentReady() && loader.dialog != null) {
      loader.dialog.cancel();
      loader.fragment.hideProgress();
      loader.dialog.show();
    }
  }
}
