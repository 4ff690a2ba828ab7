package com.evernote.ui.gallery;

/**
 * After markup returns: shows the replace-or-add dialog (127), dropping a stale one first.
 */
final class ShowControlsTask implements Runnable {
  final GalleryFragment fragment;
  
  ShowControlsTask(GalleryFragment galleryFragment) {
    fragment = galleryFragment;
  }
  
  @Override
  public final void run() {
    if (fragment.isFragmentReady()) {
      if (fragment.replaceDialogPending) {
        GalleryFragment.restorePendingPage(fragment);
      }
      GalleryFragment.showControls(fragment);
      // Marks the dialog as pending, so onResume shows it again; a choice or cancel clears it.
      fragment.replaceDialogPending = true;
    }
  }
}
