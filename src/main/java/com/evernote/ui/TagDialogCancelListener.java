/*
 * On cancelling tag dialog 2, calls closeAll on the helper if one was given and resets
 * selectionType to -1. It also removes the dialog, so the next showDialog creates it afresh.
 */
package com.evernote.ui;

import android.content.DialogInterface;

import com.evernote.ui.helper.EntityHelper;

final class TagDialogCancelListener implements DialogInterface.OnCancelListener {

    final TagListTask wrapper;

    final EntityHelper helper;

    TagDialogCancelListener(TagListTask wrapper, EntityHelper helper) {
        this.wrapper = wrapper;
        this.helper = helper;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (helper != null) {
            helper.closeAll();
        }
        wrapper.activity.removeDialog(2);
        wrapper.activity.selectionType = -1;
    }
}
