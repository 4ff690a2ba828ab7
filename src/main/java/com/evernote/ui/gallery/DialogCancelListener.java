package com.evernote.ui.gallery;

import android.content.DialogInterface;

/**
 * On dialog cancel, drops the pending restore flag and cancels any pending restore work.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
  final GalleryFragment fragment;
  
  DialogCancelListener(GalleryFragment galleryFragment) {
    fragment = galleryFragment;
  }
  
  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    fragment.pendingRestore = false;
    GalleryFragment.cancelPendingRestore(fragment);
  }
}
