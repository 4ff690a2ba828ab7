/*
 * Dialog cancel listener that passes the cancel straight to GalleryFragment.cancelPendingAction;
 * the dialog argument is not used.
 */
package com.evernote.ui.gallery;

import android.content.DialogInterface;

/**
 * Back on the discard-markup dialog drops it.
 */
final class GalleryCancelListener implements DialogInterface.OnCancelListener {
    final GalleryFragment fragment;

    GalleryCancelListener(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        GalleryFragment.cancelPendingAction(this.fragment);
    }
}
