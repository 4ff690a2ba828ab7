package com.evernote.ui.gallery;

import android.content.DialogInterface;

/**
 * Cancel of the discard-markup dialog: shows the replace-or-add options (127) again.
 */
final class OptionClickListener implements DialogInterface.OnClickListener {
    final GalleryFragment fragment;

    OptionClickListener(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        GalleryFragment.showOptions(this.fragment);
    }
}
