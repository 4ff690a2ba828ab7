/*
 * Turns a note's image attachments into clickable preview items that are bound to a host activity.
 * The loading base class calls createPreviewItems once its bitmaps are cached, and each item built
 * here opens the gallery when clicked.
 */
package com.evernote.ui.airview;

import android.app.Activity;

import com.evernote.ui.helper.bitmapcache.SnippetThumbnailCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public final class ActivityAttachmentTask extends AttachmentLoadTask {

    private Activity activity;

    public ActivityAttachmentTask(String noteGuid, String linkedGuid, Activity activity, SnippetThumbnailCache cache, ThreadPoolExecutor threadPoolExecutor)
    {
        super(noteGuid, linkedGuid, cache, threadPoolExecutor);
        this.activity = activity;
    }

    /**
     * Builds one AttachmentPreviewItem per loaded image, in list order. Each item shares the
     * task's thumbnail cache, activity and note identifiers.
     */
    @Override
    protected final List<PreviewItem> createPreviewItems(List<AttachmentImage> list)
    {
        List<PreviewItem> items;
        // A null or empty list gives null rather than an empty list, so callers must check for
        // null.
        if(list == null || list.isEmpty())
            items = null;
        else
        {
            items = new ArrayList<>(list.size());
            for(int i = 0; i < list.size(); i++)
            {
                AttachmentImage image = list.get(i);
                // The image's resourceUri becomes the item's uri, which the click listener later
                // sends to the gallery as its start position.
                items.add(new AttachmentPreviewItem(image, cache, activity, noteGuid, linkedGuid, image.resourceUri));
            }

        }
        return items;
    }
}
