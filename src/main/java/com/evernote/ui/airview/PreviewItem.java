/*
 * Base class for one cell of the preview grid. It ties an attachment to the shared thumbnail cache
 * and to a click listener chosen by the subclass. All cache reads and writes lock the cache
 * object, the same lock the loader runnables use.
 */
package com.evernote.ui.airview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.evernote.Evernote;
import com.evernote.logging.LoggerFactory;
import com.evernote.ui.helper.bitmapcache.SnippetThumbnailCache;

public abstract class PreviewItem {

    protected static final org.a.a.m log = LoggerFactory.getLogger(PreviewItem.class.getSimpleName());
    protected Activity activity;
    protected String noteGuid;
    protected String linkedNoteGuid;
    protected SnippetThumbnailCache cache;
    protected AttachmentImage attachment;
    protected View.OnClickListener clickListener;

    public PreviewItem(AttachmentImage attachment, SnippetThumbnailCache cache, Activity activity, String noteGuid, String linkedNoteGuid)
    {
        this.activity = activity;
        this.noteGuid = noteGuid;
        this.linkedNoteGuid = linkedNoteGuid;
        // Called before attachment and cache are assigned, so subclass implementations must not
        // use those fields here.
        clickListener = createClickListener();
        this.attachment = attachment;
        this.cache = cache;
    }

    protected abstract View.OnClickListener createClickListener();

    /**
     * Decodes the attachment at the given size and stores it under the attachment guid. Returns
     * false when decoding gives null.
     */
    public boolean loadBitmapIntoCache(int width, int height)
    {
        boolean cached;
        Bitmap bitmap = attachment.loadBitmap(width, height);
        if(bitmap != null)
        {
            synchronized(cache)
            {
                cache.put(attachment.guid, bitmap);
                cached = true;
            }
        }
        else
            cached = false;
        return cached;
    }

    public Drawable getDrawable()
    {
        // Each call wraps the cached bitmap in a new BitmapDrawable. Returns null when the guid is
        // not cached.
        synchronized(cache)
        {
            Context context = Evernote.getAppContext();
            if(cache.get(attachment.guid) != null)
                return new BitmapDrawable(context.getResources(), cache.get(attachment.guid));
        }
        return null;
    }

    public final View.OnClickListener getClickListener()
    {
        return clickListener;
    }
}
