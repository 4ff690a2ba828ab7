/*
 * Shows the fragment's progress dialog when the fragment is ready and the dialog exists, whether
 * or not it is already showing.
 */
package com.evernote.ui.gallery;

final class ShowProgressTask implements Runnable {
  final GalleryFragment fragment;

  ShowProgressTask(GalleryFragment galleryFragment) {
    fragment = galleryFragment;
  }

  @Override
  public final void run() {
    if (fragment.isFragmentReady() && fragment.progressDialog != null) {
      fragment.progressDialog.show();
    }
  }
}
