/*
 * On an item tap, stores the tapped position in the fragment's attachDialogPos and then shows
 * dialog 3. The position is set before the dialog is requested.
 */
package com.evernote.ui;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {

    final NewNoteFragment fragment;

    ItemClickListener(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        fragment.attachDialogPos = position;
        fragment.showDialogSafely(3);
    }
}
