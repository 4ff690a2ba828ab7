/*
 * Worker that makes sure one attachment's bitmap is in the shared cache, then releases one permit
 * on the load task's semaphore.
 */
package com.evernote.ui.airview;

import android.graphics.Bitmap;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

final class ResourceLoadRunnable implements Runnable {

    final AttachmentLoadTask task;
    final int index;
    final AttachmentImage attachment;
    final int size;
    /**
     * Shared by every runnable of one load. Any single failure marks the whole load as failed.
     */
    final AtomicBoolean failed;
    final Semaphore semaphore;

    ResourceLoadRunnable(AttachmentLoadTask task, int index, AttachmentImage attachment, int size, AtomicBoolean failed, Semaphore semaphore)
    {
        this.task = task;
        this.index = index;
        this.attachment = attachment;
        this.size = size;
        this.failed = failed;
        this.semaphore = semaphore;
    }

    @Override
    public final void run()
    {
        try
        {
            // Returning early on cancel or on a cache hit still reaches the finally block, so the
            // waiting loader is always released.
            if(task.cancelled)
                return;
            Bitmap cachedBitmap;
            synchronized(task.cache)
            {
                cachedBitmap = task.cache.get(attachment.guid);
            }
            if(cachedBitmap != null)
                return;
            // Decodes square at the grid's cell size.
            Bitmap bitmap = attachment.loadBitmap(size, size);
            if(bitmap == null)
            {
                AttachmentLoadTask.log.c("loadImageAttachments():: failed to load image.");
                failed.set(true);
                return;
            }
            synchronized(task.cache)
            {
                task.cache.put(attachment.guid, bitmap);
            }
        }
        finally
        {
            // Exactly one permit per runnable, which the loader's acquire(count) counts on.
            semaphore.release();
        }
    }
}
