package com.evernote.ui.gallery;

import android.content.DialogInterface;

/**
 * Cancel of the replace-or-add dialog (127): clears the pending flag, asks whether to discard the markup (128).
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
  final GalleryFragment fragment;
  
  DialogCancelListener(GalleryFragment galleryFragment) {
    fragment = galleryFragment;
  }
  
  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    fragment.replaceDialogPending = false;
    GalleryFragment.cancelPendingRestore(fragment);
  }
}
