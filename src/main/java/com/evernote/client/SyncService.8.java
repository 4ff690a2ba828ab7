package com.evernote.client;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.android.hashing.HashUtil;
import com.evernote.edam.error.EdamNotFoundException;
import com.evernote.edam.type.LinkedNotebook;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteProvider;
import com.evernote.provider.SdCardMonitor;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Notebooks;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Resources2;
import com.evernote.publicinterface.SnippetUris;
import com.evernote.publicinterface.contentclass.ContentClassManager;
import com.evernote.publicinterface.licensing.PublicInterfaceUtil;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.util.FileUtil;
import com.evernote.util.NotificationUtil;
import com.evernote.util.ReminderUtil;
import com.evernote.util.SearchUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Handles asynchronous synchronization between the remote server and the local cache.
 */
public class SyncService extends IntentService {

  private static final org.a.a.m LOG = LoggerFactory.getLogger(SyncService.class.getSimpleName());
  private SyncSession account = null;
  private RecoSource syncClient = null;
  private AccountInfo account2 = null;
  private boolean contentUpdated = false;

  private static boolean syncCancelled = false;

  public static int syncCount = 0;

  private static final String[] noteResourceColumns =
    new String[]{"guid", "usn", "note_guid", "has_recognition", "hash", "length" };
  private static final String[] linkedResourceColumns =
    new String[]{"guid", "usn", "note_guid", "has_recognition", "hash" };

  private void syncNoteContent(Cursor cursor, String notebookName, final boolean initialSync) throws Exception {
    final ContentResolver cr = getContentResolver();
    final String noteGuid = cursor.getString(0);
    Uri notesUri = Notes.notesUri;
    final int usn = cursor.getInt(1);
    final int contentLength = cursor.getInt(2);
    final String title = cursor.getString(3);
    long reminderDue = cursor.getLong(4);
    long reminderDone = cursor.getLong(5);
    long reminderTime = cursor.getLong(6);
    final boolean shouldUpdateReminder = ReminderUtil.isDueActive(reminderDue, reminderDone, reminderTime);

    // Once the note is fully processed, the reminder notification is refreshed only when the
    // reminder is still active, judged from the due, done and time columns.
    LOG.a((Object) ("Syncing note content: " + noteGuid + "of length: " + contentLength));
    // Download the note's ENML content into the provider's content file
    Uri contentUri = Uri.withAppendedPath(Uri.withAppendedPath(notesUri, noteGuid), "content/enml");
    ParcelFileDescriptor descriptor = null;
    BufferedOutputStream out = null;
    FileOutputStream fileOutStream = null;
    File f = null;
    boolean deleteFile = false;
    try {
      // Remove old content
      f = new File(EvernoteProvider.getNoteContentPath(account2.userId, noteGuid, false, false));
      if (f.exists()) {
        boolean result = f.delete();
        LOG.a((Object) ("Deleted old content:" + result));
      }

      // Opening with mode "w" has the provider create the content file again after the delete
      // above.
      descriptor = cr.openFileDescriptor(contentUri, "w");
      fileOutStream = new FileOutputStream(descriptor.getFileDescriptor());
      out = new BufferedOutputStream(fileOutStream);
      account.writeNoteContent(noteGuid, out);
      out.flush();
      // This forces the written bytes to disk before the note is marked as cached below, so a
      // crash cannot leave a note flagged cached with an incomplete file.
      fileOutStream.getFD().sync();
      fileOutStream.close();
      // Setting this to null stops the finally block from flushing and closing the stream a second
      // time.
      fileOutStream = null;
      LOG.a((Object) ("Wrote content file: " + contentUri));
      // Update note meta-data locally
      ContentValues values = new ContentValues();
      // These metadata values are written only after the content is on disk. That keeps "cached"
      // true only for notes whose file is complete.
      values.put("cached", true);
      values.put("usn", usn);
      cr.update(Notes.notesUri, values, "guid=?", new String[]{noteGuid});

      // Update the snippet
      String noteSnippet = NoteGroupCursor.getNoteSnippet(getApplicationContext(), noteGuid, false);
      if (noteSnippet != null) {
        ContentValues snippetValues = new ContentValues();
        snippetValues.put("snippet", noteSnippet);
        // Try updating first
        if (getApplicationContext().getContentResolver().update(SnippetUris.snippets, snippetValues, "note_guid=?",
            new String[]{noteGuid}) == 0) {
          // If no rows were updated, then insert it.
          getApplicationContext().getContentResolver().insert(SnippetUris.snippets, snippetValues);
        }
      }

      contentUpdated = true;
      Intent broadcast = new Intent("com.evernote.action.CONTENT_DONE");
      broadcast.putExtra("guid", noteGuid);
      broadcast.putExtra("title", title);
      broadcast.putExtra("usn", usn);
      // The index is 1-based for progress display. For example, cursor position 0 of 5 rows gives
      // index 1 and count 5.
      broadcast.putExtra("index", cursor.getPosition() + 1);
      broadcast.putExtra("count", cursor.getCount());
      // The task type is 1 for an initial sync and 2 otherwise.
      broadcast.putExtra("task_type", initialSync ? 1 : 2);
      broadcast.putExtra("notebook_name", notebookName);
      broadcast.putExtra("user_id", account2.userId);
      sendOrderedBroadcast(broadcast, null);
    } catch (IOException e) {
      // An IOException is logged and swallowed, so the caller's loop moves on to the next note.
      // The partial file is deleted in the finally block.
      deleteFile = true;
      LOG.b((Object) e);
    } finally {
      // Clean up resources
      try {
        if (fileOutStream != null) {
          out.flush();
          fileOutStream.getFD().sync();
          fileOutStream.close();
        }
      } catch (Exception e) {
      }
      try {
        if (descriptor != null) {
          descriptor.close();
        }
      } catch (Exception e) {
      }
      // The file is deleted only after the descriptor has been closed. The reminder is left alone
      // when the download failed.
      if (deleteFile) {
        FileUtil.deleteQuietly(f);
      } else if (shouldUpdateReminder) {
        NotificationUtil.updateReminderNotification(Evernote.getAppContext(), noteGuid, null, new Date(reminderDone));
      }
    }
  }

  /**
   * Synchronize resource files that have yet to be downloaded
   */
  private void syncAllResources2() throws Exception {
    LOG.a((Object) "syncAllResources()");
    ContentResolver cr = getContentResolver();
    String[] columns = new String[]{"guid", "offline", "name"};
    Cursor cursor = null;
    try {
      cursor = cr.query(Notebooks.CONTENT_URI, columns, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          // This check runs on every row, so a cancel or an unmounted SD card stops the sync at
          // the next row. The exception aborts the whole run, and the finally block still closes
          // the cursor.
          if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
            String msg = getString(R.string.sync_cancelled);
            LOG.a((Object) msg);
            throw new Exception(msg);
          }
          String notebookGuid = cursor.getString(0);
          boolean offline = cursor.getInt(1) > 0;
          String notebookName = cursor.getString(2);
          // Resource files are synced before recognition data, because the recognition query only
          // picks resources that are already cached.
          if (offline) {
            syncResources(notebookGuid, notebookName);
            syncNotebookResourceReco2(notebookGuid, notebookName);
          }
          cursor.moveToNext();
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Download the recognition data of a notebook's cached resources
   */
  private void syncNotebookResourceReco2(String notebookGuid, String notebookName) throws Exception {
    LOG.a((Object) ("syncNotebookResourceReco()::notebookGuid=" + notebookGuid));
    long startTime = System.currentTimeMillis();
    // By default only has_recognition 1 qualifies. With offline search enabled, types 3 and 4
    // qualify too.
    String sql = "dirty=? AND cached = ? AND reco_cached = ? AND has_recognition IN (" + String.valueOf(1);
    if(SearchUtils.isOfflineSearchEnabled(getApplicationContext()))
    {
      sql += " , 3 , 4";
    }
    sql += ") AND (SELECT COUNT(1) FROM notes"
        + " WHERE guid=note_guid"
        + " AND is_active=1 AND notebook_guid=?) > 0";
    // The selection arguments follow the order of the placeholders: dirty=0, cached=1,
    // reco_cached=0, then the notebook guid.
    Cursor cursor =
        queryInSegments2(Resources2.CONTENT_URI, noteResourceColumns, sql,
            new String[]
                {String.valueOf(0), String.valueOf(1), String.valueOf(0), notebookGuid}, null);

    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          while (!cursor.isAfterLast()) {
            performSync(this);

            if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
              String msg = getString(R.string.sync_cancelled);
              LOG.a((Object) msg);
              throw new Exception(msg);
            }

            syncResourceReco2(cursor, notebookName);
            cursor.moveToNext();
          }
        }
      } finally {
        cursor.close();
      }
      LOG.a((Object) ("syncNotebookResourceReco() completed in: " + (System.currentTimeMillis() - startTime)));
    }
  }

  /**
   * Download recognition data
   */
  private void syncResourceReco2(Cursor cursor, String notebookName) throws Exception {
    final ContentResolver cr = getContentResolver();
    final String guid = cursor.getString(0);
    final String noteGuid = cursor.getString(2);
    int recoDataType = cursor.getInt(3);
    LOG.a((Object) ("syncResourceReco()::guid=" + guid + "::recoDataType=" + recoDataType));

    ParcelFileDescriptor descriptor = null;
    BufferedOutputStream out = null; 
    FileOutputStream fileOutStream = null;
    try {
      Uri contentUri =
          Notes.notesUri.buildUpon().appendEncodedPath(noteGuid).appendEncodedPath("resources_recodata")
              .appendEncodedPath(HashUtil.toHexString(cursor.getBlob(4))).build();
      descriptor = cr.openFileDescriptor(contentUri, "w");
      fileOutStream = new FileOutputStream(descriptor.getFileDescriptor());
      // Types 1 and 4 arrive as a byte array, type 2 is streamed; any other type is not cached
      if(recoDataType == 1)
      {
        fileOutStream.write(account.fetchRecoData(syncClient, guid));
      }
      else if(recoDataType == 2)
      {
        out = new BufferedOutputStream(fileOutStream);
        account.writeRecoData(guid, out);
      }
      else if(recoDataType == 4)
      {
        fileOutStream.write(account.fetchExtendedRecoData(syncClient, guid));
      }
      else
      {
        // Any unsupported type resets to 0, so reco_cached is stored as false and the resource is
        // picked again on the next pass.
        recoDataType = 0;
      } 
      LOG.a((Object) ("Wrote reco data " + contentUri));
      
      // Mark the resource's reco data as cached in our local store
      ContentValues values = new ContentValues();
      // This is written only after the data has reached the file, so reco_cached stays false when
      // a fetch throws.
      values.put("reco_cached", recoDataType > 0);
      cr.update(Resources2.CONTENT_URI, values, "guid=?", new String[]{guid});

      contentUpdated = true;
      Intent broadcast = new Intent("com.evernote.action.RECO_DONE");
      broadcast.putExtra("guid", guid);
      broadcast.putExtra("note_guid", noteGuid);
      broadcast.putExtra("index", cursor.getPosition() + 1);
      broadcast.putExtra("count", cursor.getCount());
      broadcast.putExtra("notebook_name", notebookName);
      broadcast.putExtra("user_id", account2.userId);
      sendOrderedBroadcast(broadcast, null);
    } catch (IOException ioError) {
      LOG.b(ioError.toString(), ioError);
    } catch (EdamNotFoundException e) {
      LOG.b(e.toString(), e);
    }
    catch (OutOfMemoryError oome) {
      LOG.b(oome.toString(), oome);
    }
    finally {
      try {
        if (fileOutStream != null) {
          // The buffered stream exists only for type 2, so it is flushed only when it is set.
          if (out != null) { out.flush(); }
          fileOutStream.getFD().sync();
          fileOutStream.close();
        }
      } catch (Exception e2) {
      }
      try {
        if (descriptor != null) {
          descriptor.close();
        }
      } catch (Exception e) {
      }
    }
  }

  private void syncContentClassData2() throws Exception {
    LOG.a((Object) "syncContentClassData()");

    // Resources are downloaded before their recognition data, because the reco query requires
    // cached=1.
    syncContentClassResource2();
    syncContentClassResourceReco2();

    ContentClassManager.onSyncCompleted();
  }

  private void syncContentClassResource2() throws Exception {
    LOG.a((Object) "syncContentClassResource()");

    // cached=0 selects content-class resources whose files have not been downloaded yet, limited
    // to active notes.
    String sql = "dirty=? AND cached =? AND (SELECT COUNT(1) FROM notes"
         + " WHERE guid=note_guid"
         + " AND is_active=1 AND content_class IN ( "
            + PublicInterfaceUtil.getSqlContentClassList() + " ) ) > 0";

    Cursor cursor =
        queryInSegments2(Resources2.CONTENT_URI, noteResourceColumns, sql, new String[]
            {String.valueOf(0), String.valueOf(0)}, null);

    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          while (!cursor.isAfterLast()) {
            LOG.a((Object) ("syncContentClassResource()::getCount" + cursor.getCount()));

            performSync(this);

            if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
              String msg = getString(R.string.sync_cancelled);
              LOG.a((Object) msg);
              throw new Exception(msg);
            }

            // A null notebook name is passed because these resources are selected by content class
            // rather than by notebook.
            writeResourceFile(cursor, null);
            cursor.moveToNext();
          }
        }
      } finally {
        cursor.close();
      }
    }
  }

  /**
   * Download the recognition data of cached content class resources
   */
  private void syncContentClassResourceReco2() throws Exception {
    LOG.a((Object) "syncContentClassResourceReco()");
    long startTime = System.currentTimeMillis();
    // This uses the same has_recognition rule as the notebook reco query. Unlike the resource
    // query above, it does not filter on is_active.
    String sql = "dirty=? AND cached = ? AND reco_cached = ? AND has_recognition IN (" + String.valueOf(1);
    if(SearchUtils.isOfflineSearchEnabled(getApplicationContext()))
    {
      sql += " , 3 , 4";
    }
    sql += ") AND (SELECT COUNT(1) FROM notes"
        + " WHERE guid=note_guid"
        + " AND content_class IN ( "
           + PublicInterfaceUtil.getSqlContentClassList() + " ) ) > 0";
    Cursor cursor =
        queryInSegments2(Resources2.CONTENT_URI, noteResourceColumns, sql, new String[]
            {String.valueOf(0), String.valueOf(1), String.valueOf(0)}, null);

    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          while (!cursor.isAfterLast()) {
            performSync(this);

            if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
              String msg = getString(R.string.sync_cancelled);
              LOG.a((Object) msg);
              throw new Exception(msg);
            }

            // A null notebook name is sent in the RECO_DONE broadcast for content-class resources.
            syncResourceReco2(cursor, null); 

            cursor.moveToNext();
          }
        }
      } finally {
        cursor.close();
      }
      LOG.a((Object) ("syncContentClassResourceReco() completed in: " + (System.currentTimeMillis() - startTime)));
    }
  }

  private void syncLinkedContentClassData2(LinkedNotebook linkedNotebook, RecoDataWriter dataWriter,
                                          RecoSource recoSource) throws Exception {
    LOG.a((Object) "syncLinkedContentClassData()");

    // As with owned notebooks, linked resource files are synced before their recognition data.
    syncLinkedContentClassResource2(linkedNotebook, dataWriter, recoSource);
    syncLinkedContentClassResourceReco2(linkedNotebook, dataWriter, recoSource);

    ContentClassManager.onSyncCompleted();
  }

  private void syncLinkedContentClassResource2(LinkedNotebook linkedNotebook, RecoDataWriter dataWriter,
                                              RecoSource recoSource) throws Exception {
    LOG.a((Object) "syncLinkedContentClassResource()");
    // Linked resources are limited to the given linked notebook, and their notes are looked up in
    // linked_notes rather than notes.
    String sql = "dirty=? AND linked_notebook_guid =? AND cached =? AND (SELECT COUNT(1) FROM linked_notes"
         + " WHERE guid=note_guid"
         + " AND is_active=1 AND content_class IN ( "
            + PublicInterfaceUtil.getSqlContentClassList() + " ) ) > 0";

    // linkedResourceColumns has no length column, unlike noteResourceColumns.
    Cursor cursor =
        queryInSegments2(LinkedResources.CONTENT_URI, linkedResourceColumns, sql, new String[]
            {String.valueOf(0), linkedNotebook.getGuid(), String.valueOf(0)}, null);

    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          while (!cursor.isAfterLast()) {
            LOG.a((Object) ("syncLinkedContentClassResource()::getCount" + cursor.getCount()));

            performSync(this);

            if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
              String msg = getString(R.string.sync_cancelled);
              LOG.a((Object) msg);
              throw new Exception(msg);
            }

            syncLinkedResource2(cursor, linkedNotebook, dataWriter, recoSource);
            cursor.moveToNext();
          }
        }
      } finally {
        cursor.close();
      }
    }
  }

  /**
   * Download the recognition data of cached content class resources in a linked notebook
   */
  private void syncLinkedContentClassResourceReco2(LinkedNotebook linkedNotebook, RecoDataWriter dataWriter,
                                                  RecoSource recoSource)
      throws Exception {
    LOG.a((Object) "syncLinkedContentClassResourceReco()");
    long startTime = System.currentTimeMillis();

    String sql = "dirty=? AND linked_notebook_guid =? AND cached = ? AND reco_cached = ? AND has_recognition IN (" + String.valueOf(1);
    if(SearchUtils.isOfflineSearchEnabled(getApplicationContext()))
    {
      sql += " , 3 , 4";
    }
    sql += ") AND (SELECT COUNT(1) FROM linked_notes"
        + " WHERE guid=note_guid"
        + " AND content_class IN ( "
           + PublicInterfaceUtil.getSqlContentClassList() + " ) ) > 0";

    // The selection arguments are dirty=0, the linked notebook guid, cached=1 and reco_cached=0,
    // in placeholder order.
    Cursor cursor =
        queryInSegments2(LinkedResources.CONTENT_URI, linkedResourceColumns, sql, new String[]
            {String.valueOf(0), linkedNotebook.getGuid(), String.valueOf(1), String.valueOf(0)}, null);
    if (cursor != null) {
      try {
        if (cursor.moveToFirst()) {
          while (!cursor.isAfterLast()) {
            performSync(this);

            if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
              String msg = getString(R.string.sync_cancelled);
              LOG.a((Object) msg);
              throw new Exception(msg);
            }

            syncRecoData(cursor, linkedNotebook, dataWriter, recoSource);
            cursor.moveToNext();
          }
        }
      } finally {
        cursor.close();
      }
      LOG.a((Object) ("syncLinkedContentClassResourceReco() completed in: " + (System.currentTimeMillis() - startTime)));
    }
  }
}
