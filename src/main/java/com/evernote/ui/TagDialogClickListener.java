/*
 * Button handler for tag dialog 2 that leaves the tag association unchanged and only cleans up:
 * closeAll on the helper when present, removal of dialog 2 and a reset of selectionType to -1.
 */
package com.evernote.ui;

import android.content.DialogInterface;

import com.evernote.ui.helper.EntityHelper;

final class TagDialogClickListener implements DialogInterface.OnClickListener {

    final TagListTask wrapper;

    final EntityHelper helper;

    TagDialogClickListener(TagListTask wrapper, EntityHelper helper) {
        this.wrapper = wrapper;
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        if (helper != null) {
            helper.closeAll();
        }
        wrapper.activity.removeDialog(2);
        wrapper.activity.selectionType = -1;
    }
}
