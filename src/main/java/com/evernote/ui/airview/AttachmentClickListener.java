/*
 * Handles a click on an attachment preview. It records an analytics event and then starts the
 * gallery activity at that attachment, with a flag asking it to return to the note view.
 */
package com.evernote.ui.airview;

import android.content.Intent;
import android.view.View;

import com.evernote.ui.gallery.GalleryActivity;

final class AttachmentClickListener implements View.OnClickListener {

    final AttachmentPreviewItem item;

    AttachmentClickListener(AttachmentPreviewItem item)
    {
        this.item = item;
    }

    @Override
    public final void onClick(View view)
    {
        com.google.android.apps.analytics.dispatch.AnalyticsTracker.getInstance().trackEvent("ButtonClick", "AirViewFragment", "image", 0);
        PreviewItem.log.a((Object) "onClick():: launching EN Gallery");
        Intent intent = new Intent();
        intent.putExtra("GUID", item.noteGuid);
        // The linked-notebook extra is added only for items from linked notes, where
        // linkedNoteGuid is not null.
        if(item.linkedNoteGuid != null)
            intent.putExtra("LINKED_NB", item.linkedNoteGuid);
        // Reads the item's fields when the click happens, not when the listener is built. This
        // matters because the item's uri is set only after the PreviewItem constructor has already
        // created this listener.
        intent.setClass(item.activity, GalleryActivity.class);
        intent.putExtra("EXTRA_RETURN_TO_NOTEVIEW", true);
        intent.putExtra("EXTRA_START_URI", item.uri);
        item.activity.startActivity(intent);
    }
}
