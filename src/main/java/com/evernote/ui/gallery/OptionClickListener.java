package com.evernote.ui.gallery;

import android.content.DialogInterface;

/**
 * Dialog button that opens the option list; the clicked index is ignored.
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
