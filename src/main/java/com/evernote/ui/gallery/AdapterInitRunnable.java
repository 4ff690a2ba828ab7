/*
 * Initializes the fragment's adapter when the fragment is ready and logs any exception. The
 * finally block hides progress on every path.
 */
package com.evernote.ui.gallery;

final class AdapterInitRunnable implements Runnable {
  final GalleryFragment fragment;

  AdapterInitRunnable(GalleryFragment galleryFragment) {
    fragment = galleryFragment;
  }

  @Override
  public void run() {
    try {
      if (!fragment.isFragmentReady()) {
        return;
      }
      fragment.initializeAdapter();
    } catch (Exception e) {
      GalleryFragment.LOGGER.b("error in initializing adapter,", e);
      return;
    } finally {
      // Also runs when the fragment was not ready, so a skipped initialization never leaves the
      // progress indicator up.
      fragment.hideProgress();
    }
  }
}
