/*
 * Applies the notebook picked in dialog 1. It reads the checked row, shows its title in the saved
 * association view and stores its guid in the sticker's notebook_guid column and notebook info. It
 * then closes the adapter and removes the dialog.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.evernote.ui.helper.CompositeListAdapter;

final class NotebookSelectListener implements DialogInterface.OnClickListener {

    final NotebookListTask wrapper;

    final CompositeListAdapter helper;

    NotebookSelectListener(NotebookListTask wrapper, CompositeListAdapter helper) {
        this.wrapper = wrapper;
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int n) {
        AlertDialog alert = (AlertDialog) dialog;
        ListView lv = alert.getListView();
        int index = lv.getCheckedItemPosition();
        String nbGuid = helper.getGuidAt(index);
        String nbLabel = helper.getTitleAt(index);
        wrapper.activity.notebookAssociationView.setText(nbLabel);
        // stickerId and notebookAssociationView were set by NotebookAssociationClickListener when
        // the row was tapped, so they name the sticker this dialog was opened for.
        wrapper.activity.updateStickerColumn("notebook_guid", nbGuid, wrapper.activity.stickerId);
        wrapper.activity.updateNotebookInfo(wrapper.activity.stickerId, nbGuid, nbLabel);
        // selectionType is reset before the dialog is removed, matching the cancel and button
        // handlers.
        wrapper.activity.selectionType = -1;
        if (helper != null) {
            helper.close();
        }
        wrapper.activity.removeDialog(1);
    }
}
