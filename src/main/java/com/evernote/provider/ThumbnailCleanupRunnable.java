/*
 * Removes the thumbnail cache. For each of the normal and linked thumbnail directories that
 * exists, it empties the snippets table and moves the directory into one trash folder named by the
 * current time. At the end it starts a FileDeleteRunnable thread to delete that folder. Each stage
 * catches its own exceptions, so a failure in one is logged and the rest still run.
 */
package com.evernote.provider;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

final class ThumbnailCleanupRunnable implements Runnable
{
    final EvernoteProvider provider;

    ThumbnailCleanupRunnable(EvernoteProvider provider)
    {
        this.provider = provider;
    }

    public final void run()
    {
        // Shared by both directories, so at most one trash folder is created and deleted.
        File temp = null;
        try {
            File thumbdir = new File(EvernoteProvider.getThumbnailsPath(false));
            if (thumbdir.exists()) {
                //clean up old thumbnails directory
                EvernoteProvider.logger.a((Object) "cleaning up old thumbnails");
                try {
                  final SQLiteDatabase db = provider.dbHelper.getWritableDatabase();
                  // A null where clause removes every row of the table.
                  int deletedFromDB = db.delete("snippets_table", null, null);
                  EvernoteProvider.logger.a((Object) (deletedFromDB + " thumbnails deleted from DB"));
                } catch (Exception e) {
                  EvernoteProvider.logger.b("Exception while deleting thumbnail DB entries", e);
                }
                // Naming the folder by the current millisecond time gives each run its own folder
                // under the trash path.
                temp = new File(EvernoteProvider.getTrashPath(true) + "/" + System.currentTimeMillis());
                temp.mkdir();
                // Renaming only moves the directory, which leaves the slow recursive delete to the
                // background thread; a failed rename is only logged.
                boolean success = thumbdir.renameTo(new File(temp.getPath() + "/" + thumbdir.getName()));
                EvernoteProvider.logger.a((Object) ("Rename thumbnails dir: " + success));
            }
        } catch (Exception e) {
            EvernoteProvider.logger.b("Exception while deleting thumbnails dir", e);
        }
        
        try {
            File linkedthumbs = new File(EvernoteProvider.getThumbnailsPath(true));
            if (linkedthumbs.exists()) {
                // also clean up the linked thumbnails directory
                try {
                  final SQLiteDatabase db = provider.dbHelper.getWritableDatabase();
                  // This delete again targets the whole table, not only linked entries.
                  int deletedFromDB = db.delete("snippets_table", null, null);
                  EvernoteProvider.logger.a((Object) (deletedFromDB + "linked thumbnails deleted from DB"));
                } catch (Exception e) {
                  EvernoteProvider.logger.b("Exception while deleting linked thumbnail DB entries", e);
                }
                EvernoteProvider.logger.a((Object) "cleaning up old linked thumbnails");
                // Reuses the folder made for the normal directory when there was one.
                if (temp == null) {
                  temp = new File(EvernoteProvider.getTrashPath(true) + "/" + System.currentTimeMillis());
                  temp.mkdir();
                }
                boolean success = linkedthumbs.renameTo(new File(temp.getPath() + "/" + linkedthumbs.getName()));
                EvernoteProvider.logger.a((Object) ("Rename linked thumbnails dir: " + success));
            }
        } catch (Exception e) {
            EvernoteProvider.logger.b("Exception while deleting linked thumbnails dir", e);
        }
        
        // temp stays null when neither directory existed or a step threw before it was set, and
        // then nothing is deleted.
        if (temp != null) {
          new Thread(new FileDeleteRunnable(this, temp)).start();
        }
    }
    
    
}
