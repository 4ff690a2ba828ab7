/*
 * Loads up to nine image attachments of one note into the shared thumbnail cache, then hands them
 * to a subclass to become preview items. loadFirstImages queries the resource table once, sends
 * one ResourceLoadRunnable per image to the executor, and blocks on a semaphore until every
 * runnable has finished. A shared failure flag and the volatile cancelled field decide whether the
 * caller gets the list or null. Because it blocks, loadFirstImages must not run on a thread the
 * executor needs.
 */
package com.evernote.ui.airview;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.android.hashing.HashUtil;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.EvernoteContract;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Resources;
import com.evernote.ui.helper.bitmapcache.SnippetThumbnailCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AttachmentLoadTask {

    protected static final org.a.a.m log = LoggerFactory.getLogger(AttachmentLoadTask.class.getSimpleName());
    private List<AttachmentImage> attachments;
    protected SnippetThumbnailCache cache;
    /**
     * True when a linked guid was given. It selects the linked-resources table and the linked URI
     * format.
     */
    protected boolean isLinked;
    protected String noteGuid;
    protected String linkedGuid;
    protected ThreadPoolExecutor executor;
    protected Context context;
    /**
     * Volatile because worker runnables read it on executor threads while cancel may set it from
     * another thread.
     */
    protected volatile boolean cancelled;

    public AttachmentLoadTask(String noteGuid, String linkedGuid, SnippetThumbnailCache cache, ThreadPoolExecutor threadPoolExecutor)
    {
        this.noteGuid = noteGuid;
        this.linkedGuid = linkedGuid;
        isLinked = linkedGuid != null;
        context = Evernote.getAppContext();
        this.cache = cache;
        executor = threadPoolExecutor;
    }

    protected abstract List<PreviewItem> createPreviewItems(List<AttachmentImage> list);

    /**
     * Returns the subclass's items, or null when loading was cancelled or failed, or when the
     * subclass returns null for an empty list.
     */
    public final List<PreviewItem> loadFirstImages()
    {
        List<AttachmentImage> attachments = loadAttachments(9);
        List<PreviewItem> previewItems = createPreviewItems(attachments);
        return previewItems;
    }

    /**
     * Only sets a flag. Runnables already running finish their current decode, and loadAttachments
     * checks the flag again after waiting.
     */
    public final void cancel()
    {
        cancelled = true;
    }

    // The number of loaded images is always capped at 9.
    private List<AttachmentImage> loadAttachments(int maxPreviews)
    {
        log.a((Object) (new StringBuilder("loadImageAttachments():: bitmap loading first 9")).append(" images").toString());
        if (cancelled) {
            log.a((Object) "loadImageAttachments()::cancelled by user");
            return null;
        }
        // The query runs only on the first call. Later calls on the same task reuse the stored
        // list.
        if (attachments == null) {
            attachments = fetchAttachments(context, noteGuid, isLinked);
        }
        log.a((Object) "loadImageAttachments()::downloading resources");
        int size = Math.min(9, attachments.size());
        // The thumbnail size is based on the number of images shown, capped at nine, so the column
        // count matches the grid.
        int resourceSize = AirViewLayoutUtil.getPreviewImageDim(context, size);
        AtomicBoolean failed = new AtomicBoolean(false);
        int count = Math.min(attachments.size(), 9);
        // Each loader releases one permit when it finishes
        Semaphore semaphore = new Semaphore(count);
        // Draining leaves zero permits. The acquire below therefore waits until all count
        // runnables have each released one. Example: five attachments need five releases. With no
        // attachments, count is 0 and acquire returns at once.
        semaphore.drainPermits();
        for (int i = 0; i < count; i++) {
            AttachmentImage attachment = attachments.get(i);
            ResourceLoadRunnable loadRunnable = new ResourceLoadRunnable(this, i, attachment, resourceSize, failed, semaphore);
            executor.execute(loadRunnable);
        }
        try {
            // An interrupt ends the wait early and is swallowed. The failure and cancel checks
            // still run.
            semaphore.acquire(count);
        } catch (InterruptedException e) {
        }
        // A single failed image makes the whole load return null, even if the others are cached.
        if (failed.get()) {
            log.c((new StringBuilder()).append(
                    "loadImageAttachments():: load failed! Bail out!")
                    .toString());
            return null;
        }

        if (cancelled) {
            log.a((Object) (new StringBuilder()).append("loadImageAttachments()::cancelled by user").toString());
            return null;
        } else {
            log.a((Object) (new StringBuilder()).append("loadImageAttachments()::success").toString());
        }
        // Returns the whole fetched list, which can hold more than the nine images that were
        // loaded.
        return attachments;
    }

    /**
     * Queries the normal or linked resource table for rows of this note. It keeps only rows whose
     * MIME type starts with "image/", in cursor order.
     */
    private static List<AttachmentImage> fetchAttachments(Context context, String noteGuid, boolean isLinked)
    {
        log.a((Object) (new StringBuilder()).append("fetchAttachmentsFromResourceTable()::noteGuid=").append(noteGuid).append(", isLinked=").append(isLinked).toString());
        List<AttachmentImage> images = new ArrayList<>();
        Uri baseUri;
        if (isLinked) {
            baseUri = LinkedResources.contentUri;
        } else {
            baseUri = Resources.contentUri;
        }
        String uriFormat;
        // The format is chosen by comparing the table URI, so linked notes use the linkednotes
        // path and others use the notes path.
        if (!Resources.contentUri.equals(baseUri)) {
            uriFormat = "linkednotes/%s/resources/%s";
        } else {
            uriFormat = "notes/%s/resources/%s";
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(baseUri, new String[] {
                    "hash", "filename", "mime", "guid"
            }, "note_guid = ?", new String[] {
                noteGuid
            }, null);
            // No cursor or no rows gives an empty list, not null.
            if (cursor == null || !cursor.moveToFirst()) {
                return images;
            }
            log.a((Object) (new StringBuilder()).append("fetchAttachmentsFromResourceTable():: cursor length = ").append(cursor.getCount()).toString());
            do {
                String mime = cursor.getString(2);
                if (!TextUtils.isEmpty(mime) && mime.startsWith("image/")) {
                    byte[] hash = cursor.getBlob(0);
                    String hashString = HashUtil.toHex(hash);
                    String filename = cursor.getString(1);
                    String guid = cursor.getString(3);
                    // The attachment URI is built from the note guid and the hex of the resource
                    // hash. The resource URI is built by appending the resource guid to the table
                    // URI.
                    Uri attachmentUri = Uri.withAppendedPath(EvernoteContract.authorityUri, String.format(uriFormat, new Object[] {
                            noteGuid, hashString
                    }));
                    Uri resourceUri = Uri.withAppendedPath(baseUri, guid);
                    images.add(new AttachmentImage(context, attachmentUri, filename, guid, resourceUri));
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            // On an exception, the images collected before the failing row are still returned.
            log.b((new StringBuilder()).append("loadImageAttachments()::error=").toString(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }
}
