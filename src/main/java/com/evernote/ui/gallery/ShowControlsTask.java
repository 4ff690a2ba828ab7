package com.evernote.ui.gallery;

/**
 * Shows the controls, first restoring a pending page if one is marked.
 */
final class ShowControlsTask implements Runnable {
  final GalleryFragment fragment;
  
  ShowControlsTask(GalleryFragment galleryFragment) {
    fragment = galleryFragment;
  }
  
  @Override
  public final void run() {
    if (fragment.isFragmentReady()) {
      if (fragment.pendingRestore) {
        GalleryFragment.restorePendingPage(fragment);
      }
      GalleryFragment.showControls(fragment);
      // Marks a restore as pending for the next run; a dialog cancel clears it.
      fragment.pendingRestore = true;
    }
  }
}
