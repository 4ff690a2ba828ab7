/*
 * Maps the index picked in dialog 841 to a sort code, passes it to the fragment's setSortBy, and
 * then removes the dialog.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class NoteListSubscriptionChoiceListener implements DialogInterface.OnClickListener {
    final NoteListFragment fragment;

    NoteListSubscriptionChoiceListener(NoteListFragment noteListFragment) {
        fragment = noteListFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Indexes 0 to 5 map to 6, 4, 1, 7, 9 and 11, so index 2 sorts by 1. Any other index keeps
        // the default 0.
        int item = 0;
        switch (which) {
            case 0:
                item = 6;
                break;
            case 1:
                item = 4;
                break;
            case 2:
                item = 1;
                break;
            case 3:
                item = 7;
                break;
            case 4:
                item = 9;
                break;
            case 5:
                item = 11;
                break;
        }
        fragment.setSortBy(item);
        fragment.removeDialogSafely(841);
    }
}
