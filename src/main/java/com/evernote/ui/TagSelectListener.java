/*
 * Applies the tag chosen in dialog 2 to the sticker saved by TagAssociationClickListener. It
 * writes tag_guid to the sticker column and updates the shown label and tag info, then cleans up.
 */
package com.evernote.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.evernote.ui.helper.EntityHelper;

final class TagSelectListener implements DialogInterface.OnClickListener {

    final TagListTask wrapper;

    final EntityHelper helper;

    TagSelectListener(TagListTask wrapper, EntityHelper helper) {
        this.wrapper = wrapper;
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int n) {
        AlertDialog alert = (AlertDialog) dialog;
        ListView lv = alert.getListView();
        int index = lv.getCheckedItemPosition();
        // With no checked row the position is INVALID_POSITION (-1) and nothing is written, but
        // the cleanup below still runs.
        if (index != ListView.INVALID_POSITION) {
            String tagGuid = helper.getGuid(index);
            String tagLabel = helper.getTitle(index);
            // The label view and stickerId come from the row tap that opened the dialog.
            wrapper.activity.tagAssociationView.setText(tagLabel);
            wrapper.activity.updateStickerColumn("tag_guid", tagGuid, wrapper.activity.stickerId);
            wrapper.activity.updateTagInfo(wrapper.activity.stickerId, tagGuid, tagLabel);
        }
        if (helper != null) {
            helper.closeAll();
        }
        // selectionType is reset before removeDialog here, the reverse order from the cancel and
        // button handlers.
        wrapper.activity.selectionType = -1;
        wrapper.activity.removeDialog(2);
    }
}
