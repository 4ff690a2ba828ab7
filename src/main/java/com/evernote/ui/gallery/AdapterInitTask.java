/*
 * Runs the fragment's adapter initialization if the fragment is ready and logs failures. Progress
 * is hidden whatever the outcome.
 */
package com.evernote.ui.gallery;

final class AdapterInitTask implements Runnable {
  final GalleryFragment fragment;

  AdapterInitTask(GalleryFragment galleryFragment) {
    fragment = galleryFragment;
  }

  @Override
  public final void run() {
    try {
      if (!fragment.isFragmentReady()) {
        return;
      }
      fragment.initializeAdapter();
    } catch (Exception e) {
      GalleryFragment.LOGGER.b("error in initializing adapter,", e);
      return;
    } finally {
      // Reached after the early return, after success and after a logged exception alike, so the
      // indicator is always cleared.
      fragment.hideProgress();
    }
  }
}
