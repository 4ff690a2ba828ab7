/*
 * Confirmation handler that dismisses the dialog, deletes the fragment's selectedTag by guid and
 * shows a short delete-done toast. The list data helper must be a TagGroupList, or the cast throws
 * ClassCastException.
 */
package com.evernote.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.ui.helper.TagGroupList;

final class TagsDeleteListener implements DialogInterface.OnClickListener {
    final TagsFragment fragment;

    TagsDeleteListener(TagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((TagGroupList) fragment.listDataHelper).deleteByGuid(fragment.selectedTag.guid);
        Toast.makeText(fragment.activity, R.string.delete_done, Toast.LENGTH_SHORT).show();
    }
}
