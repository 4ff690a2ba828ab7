/*
 * Preview item for a real attachment, carrying the URI that the gallery opens at. Clicks go to an
 * AttachmentClickListener.
 */
package com.evernote.ui.airview;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.evernote.ui.helper.bitmapcache.SnippetThumbnailCache;

public final class AttachmentPreviewItem extends PreviewItem
{

    protected Uri uri;

    public AttachmentPreviewItem(AttachmentImage attachment, SnippetThumbnailCache cache, Activity activity, String noteGuid, String linkedNoteGuid, Uri uri)
    {
        super(attachment, cache, activity, noteGuid, linkedNoteGuid);
        // Assigned after the super constructor has already called createClickListener. The
        // listener reads this field only when clicked.
        this.uri = uri;
    }

    @Override
    protected final View.OnClickListener createClickListener()
    {
        return new AttachmentClickListener(this);
    }
}
