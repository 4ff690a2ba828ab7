package com.evernote.ui.gallery;

import android.content.DialogInterface;

/**
 * OK of the discard-markup dialog (128): drops the dialog; the markup is not kept.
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
