package com.evernote.ui.gallery;

import android.content.DialogInterface;

/**
 * Dialog cancel (back or outside touch) drops whatever action was pending.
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
