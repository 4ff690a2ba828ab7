/*
 * Maps the picked sort option to a sort code (position 0 to 1, 1 to 4, 2 to 5), passes it to
 * setSortOrder, then removes dialog 92.
 */
package com.evernote.ui;

import android.content.DialogInterface;

final class TagsSortOrderListener
        implements DialogInterface.OnClickListener {
    final TagsFragment fragment;

    TagsSortOrderListener(TagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other position leaves -1, which is still passed to setSortOrder.
        int sort = -1;
        switch (which) {
            case 0:
                sort = 1;
                break;
            case 1:
                sort = 4;
                break;
            case 2:
                sort = 5;
                break;
        }
        fragment.setSortOrder(sort);
        fragment.removeDialogSafely(92);
    }
}
