package com.evernote.ui.gallery;

import android.content.DialogInterface;

/**
 * Confirm button: dismisses first, then reloads pages.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final GalleryFragment fragment;

    ConfirmClickListener(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        GalleryFragment.dismissConfirmation(this.fragment);
        GalleryFragment.reloadPages(this.fragment);
    }
}
