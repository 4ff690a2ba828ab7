/*
 * List dialog handler that turns the tapped row into a sort code, passes it to the fragment, then
 * removes dialog 32.
 */
package com.evernote.ui;

import android.content.DialogInterface;

/*Sort order click listener. Applies the chosen sort order and removes the dialog. */
final class NotebookSortOrderClickListener implements DialogInterface.OnClickListener {

    final NotebookFragment fragment;

    NotebookSortOrderClickListener(NotebookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Rows 0, 1 and 2 map to codes 1, 4 and 11; any other index leaves -1, which setSortOrder
        // receives unchanged.
        int sortOrder = -1;
        switch(which) {
            case 0: sortOrder = 1; break;
            case 1: sortOrder = 4; break;
            case 2: sortOrder = 11; break;
        }
        fragment.setSortOrder(sortOrder);
        fragment.removeDialogSafely(32);
    }
}
