/*
 * Does the same deletion as DeleteFileRunnable but is held by ThumbnailCleanupRunnable, which
 * starts it on a new thread to remove its trash folder after moving thumbnail directories into it.
 */
package com.evernote.provider;

import com.evernote.util.FileUtils;

import java.io.File;

final class FileDeleteRunnable implements Runnable
{
    final ThumbnailCleanupRunnable owner;
    final File file;
    FileDeleteRunnable(ThumbnailCleanupRunnable thumbnailCleanupRunnable, File toDelete)
    {
        this.owner = thumbnailCleanupRunnable;
        this.file = toDelete;
    }

    public final void run()
    {
        FileUtils.deleteDirectory(file);
    }
}
