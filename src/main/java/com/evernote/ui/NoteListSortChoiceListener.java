/*
 * Applies a list type picked in dialog 847. The chosen index is mapped through toTabletListType,
 * then the dialog is removed and the mapped type is set on the fragment.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class NoteListSortChoiceListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    NoteListSortChoiceListener(NoteListFragment noteListFragment) {
        fragment = noteListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int selectedType = fragment.toTabletListType(which);
        fragment.removeDialogSafely(847);
        fragment.setListType(selectedType);
    }
}
