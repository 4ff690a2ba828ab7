/*
 * Dialog click handler that removes dialog 50 through the fragment's removeDialogSafely, whichever
 * button was pressed.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class TagsRefreshListener
        implements DialogInterface.OnClickListener {
    final TagsFragment fragment;

    TagsRefreshListener(TagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.removeDialogSafely(50);
    }
}
