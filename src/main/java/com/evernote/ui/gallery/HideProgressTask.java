/*
 * Hides the fragment's progress dialog only when the fragment is ready and the dialog exists and
 * is showing; otherwise it does nothing.
 */
package com.evernote.ui.gallery;

final class HideProgressTask implements Runnable {
  final GalleryFragment fragment;

  HideProgressTask(GalleryFragment galleryFragment) {
    fragment = galleryFragment;
  }

  @Override
  public void run() {
    if (fragment.isFragmentReady()
        && fragment.progressDialog != null
        && fragment.progressDialog.isShowing()) {
      fragment.progressDialog.hide();
    }
  }
}
