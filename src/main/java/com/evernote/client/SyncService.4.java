package com.evernote.client;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.edam.error.EdamErrorCode;
import com.evernote.edam.error.EdamNotFoundException;
import com.evernote.edam.error.UserException;
import com.evernote.edam.type.LinkedNotebook;
import com.evernote.edam.type.NoteResource;
import com.evernote.edam.type.Tag;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.EvernoteCacheManager;
import com.evernote.provider.SdCardMonitor;
import com.evernote.publicinterface.EvernoteContract;
import com.evernote.publicinterface.LinkedNotesUris;
import com.evernote.publicinterface.NoteTags;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Resources2;
import com.evernote.publicinterface.SyncErrorUris;
import com.evernote.publicinterface.TagUris;
import com.evernote.util.DeviceState;
import com.evernote.util.ThumbnailUtil;
import java.util.ArrayList;
import java.util.List;

public class SyncService extends IntentService {
   private static final org.a.a.m LOG = LoggerFactory.getLogger(SyncService.class.getSimpleName());
   private static volatile boolean fullSyncRequested;
   private static boolean paused = false;
   private static boolean syncCancelled = false;
   private ResultHolder syncClient = null;
   private AccountInfo account2 = null;
   private boolean contentUpdated = false;

   private static final String[] SUMMARY_PROJECTION = {"count", "type", "error"};

   public static int syncCount = 0;

   public static final String[] thumbnailColumns = {"linked_notes.guid", "linked_notes.usn", "snippets_table.mime_type"}; // returns linkedNoteGuid, usn, mimeType

   public static int segmentSize = 2000;

   private boolean cancelled;

   private SyncSession account = null;

   /**
    * Queries the uri in pages of segmentSize rows and merges the pages into one cursor.
    */
   private Cursor queryInSegments2(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      // Each page holds at most segmentSize rows; pages are merged rather than fetched as one
      // query. A uri with 4500 matching rows takes three queries (offsets 0, 2000, 4000) and
      // yields one MergeCursor over 2000 + 2000 + 500 rows.
      List<Cursor> resultset = new ArrayList<Cursor>();
      Cursor cursor = null;
      Exception ex = null;

      try {
         int offset = 0;

         boolean ok = false;
         boolean hasMore = true;

         // Paging stops after the first page that returns fewer than segmentSize rows or after a
         // null cursor. A table holding exactly 2000 rows therefore costs one extra query that
         // returns an empty page.
         do {
            hasMore = false;
            // The first page carries only a limit; later pages also carry the running offset.
            Uri segment = (offset == 0) ? uri.buildUpon().appendQueryParameter("limit", Integer.toString(segmentSize)).build()
                  : uri.buildUpon().appendQueryParameter("limit", Integer.toString(segmentSize)).appendQueryParameter("offset",
                                                                                                                     Integer.toString(offset))
                        .build();

            cursor = getContentResolver().query(segment, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
               ok = true;
               offset += segmentSize;
               resultset.add(cursor);

               if (cursor.getCount() == segmentSize) {
                  hasMore = true;
               }
            }
         } while (hasMore && ok);

         // With a single page that cursor is returned as it is. With several pages, ownership of
         // every page passes to the MergeCursor. If the first query returns null, the result is
         // null.
         if (resultset.size() > 1) {
            Cursor[] c = new Cursor[resultset.size()];
            resultset.toArray(c);
            cursor = new MergeCursor(c);
         }
      } catch (Exception e) {
         ex = e;
      } finally {
         // On any exception, every page opened so far is closed and null is returned, so callers
         // must treat null as "no rows" and also as "failed".
         if (ex != null) {
            if (cursor != null) {
               cursor.close();
            }
            cursor = null;
            if (!resultset.isEmpty()) {
               for (Cursor temp : resultset) {
                  if (temp != null && !temp.isClosed()) {
                     temp.close();
                  }
               }
            }

            // An exception whose message is exactly "break" is closed out without being logged.
            if (!"break".equals(ex.getMessage())) {
               LOG.b("queryInSegments()::error=", ex);
            }
         }
      }

      return cursor;
   }

   private static String getThumbnailMimeType2(final String guid, Cursor cursor) {
      LOG.a((Object) "getThumbnailMimeType()");

      List<NoteResource> resources = new ArrayList<NoteResource>();

      // The result is null for a null or empty cursor. The cursor is expected to be sorted so that
      // rows sharing a resource guid are adjacent; the scan stops at the first row with a
      // different guid.
      String mimeType = null;
      if (cursor != null && cursor.moveToFirst()) {
         TextUtils.isEmpty(null);
         while (true) {
            String resGuid = cursor.getString(0);
            if (guid.equals(resGuid)) {
               NoteResource res = new NoteResource();
               res.setMime(cursor.getString(2)); // mimeType
               res.setWidth((short) cursor.getInt(3)); // width
               res.setHeight((short) cursor.getInt(4)); // height
            } else {
               // The cursor is stepped back onto the last matching row, so the caller's next
               // moveToNext lands on the first row of the following guid.
               cursor.moveToPrevious();
               break;
            }

            if (!cursor.moveToNext()) {
               break;
            }
         }
         // No NoteResource is ever added to the list, so pickBestMimeType always receives an empty
         // iterator here.
         mimeType = ThumbnailUtil.pickBestMimeType(null, resources.iterator());
      }

      return mimeType;
   }

   private void syncLinkedNotebookThumbnails2(LinkedNotebook linkedNotebook, RecoDataWriter writer) throws Exception {
      LOG.a((Object) "syncLinkedNotebookThumbnails()");

      Cursor result = null;

      // Thumbnails are fetched only when DeviceState.available is false; otherwise the method does
      // nothing.
      if (!DeviceState.available) {
         //
         // download snippets that do not yet have downloaded snippet resource information (snippets_table.usn is null)
         //
         result = queryInSegments2(LinkedNotesUris.snippetResourcesSummaryUri,
                                     thumbnailColumns,
                                     "linked_notes.linked_notebook_guid=? AND snippets_table.usn IS NULL AND mime_type IS NOT NULL",
                                     new String[] { linkedNotebook.getGuid() }, thumbnailColumns[0]);
         // First pass: snippets whose resource information has never been stored
         // (snippets_table.usn IS NULL). Results are ordered by linked note guid.
         if (result != null) {
            try {
               if (result.moveToFirst()) {
                  while (!result.isAfterLast()) {
                     // Cancellation and SD card state are checked before every thumbnail. Throwing
                     // here aborts the rest of the thumbnail sync, and the finally block still
                     // closes the cursor.
                     performSync(this);
                     if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
                        String syncCancel = getString(R.string.sync_cancelled);
                        LOG.a((Object) syncCancel);
                        throw new Exception(syncCancel);
                     }
                     String guid = result.getString(0);
                     int usn = result.getInt(1);
                     String mimeType = result.getString(2);
                     Bitmap bitmap = ThumbnailUtil.createOrDownloadBitmap2(getApplicationContext(), account2, writer, guid, true, mimeType, usn,
                                                                                       true);
                     if (bitmap != null) {
                        // The bitmap is only needed for its side effect of being created or
                        // downloaded, so it is recycled straight away to free its memory.
                        bitmap.recycle();
                     }
                     result.moveToNext();
                  }
               }
            } finally {
               result.close();
            }
         }

         //
         // download snippets that have been updated
         //
         result = queryInSegments2(LinkedNotesUris.snippetResourcesSummaryUri,
                                     thumbnailColumns,
                                     "linked_notes.linked_notebook_guid=? AND linked_notes.usn > snippets_table.usn AND snippets_table.download_failure_count < 2 AND mime_type IS NOT NULL",
                                     new String[] { linkedNotebook.getGuid() }, thumbnailColumns[0]);
         // Second pass: snippets whose note usn has moved past the stored snippet usn. Rows that
         // have failed to download twice or more are skipped.
         if (result != null) {
            try {
               if (result.moveToFirst()) {
                  while (!result.isAfterLast()) {
                     performSync(this);
                     if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
                        String syncCancel = getString(R.string.sync_cancelled);
                        LOG.a((Object) syncCancel);
                        throw new Exception(syncCancel);
                     }
                     String guid = result.getString(0);
                     int usn = result.getInt(1);
                     String mimeType = result.getString(2);
                     Bitmap bitmap = ThumbnailUtil.createOrDownloadBitmap2(getApplicationContext(), account2, writer, guid, true, mimeType, usn,
                                                                                       true);
                     if (bitmap != null) {
                        bitmap.recycle();
                     }

                     result.moveToNext();
                  }
               }
            } finally {
               result.close();
            }
         }
      }
   }

   private boolean uploadTags() {
      try {
         long startTime = System.currentTimeMillis();
         ContentResolver rs = getContentResolver();
         boolean tagsUploaded = false;
         Cursor cursor = null;
         try {
            // Only tags marked dirty=1 are uploaded. A tag that already has a sync error record is
            // skipped unless the cancelled flag is set.
            cursor = rs.query(TagUris.uri, null, "dirty=?", new String[] { String.valueOf(1) }, null);
            if (cursor != null && cursor.moveToFirst()) {
               while (!cursor.isAfterLast()) {
                  String guid = cursor.getString(cursor.getColumnIndex("guid"));
                  if (cancelled || !errorExists2(guid, null)) {
                     try {
                        // A type 0 record is written before the upload. It is removed again on
                        // success, and on failure it keeps the error and a count.
                        upsertSyncRecord(guid, null, 0);
                        uploadTag(cursor);
                        recordSyncError(guid, null, null);
                        tagsUploaded = true;
                     } catch (UserException e) {
                        recordSyncError(guid, null, e.toString());
                        Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
                        intent.putExtra("type", e.getClass().getName());
                        intent.putExtra("message", e.getMessage());
                        intent.putExtra("time_finished", System.currentTimeMillis());
                        intent.putExtra("user_id", account2.userId);
                        sendOrderedBroadcast(intent, null);
                        // classifySyncError decides what happens next: 0 logs and moves on to the
                        // next tag, 1 stops uploading and returns what has been done so far, and 2
                        // rethrows.
                        switch (classifySyncError(e)) {
                        case 0:
                           LOG.b("Tag: " + guid, e);
                           break;
                        case 1:
                           return tagsUploaded;
                        case 2:
                           throw e;
                        }
                     } catch (EdamNotFoundException e) {
                        recordSyncError(guid, null, e.toString());
                        LOG.b("Tag: " + guid, e);
                     } catch (Exception e) {
                        // On an unexpected exception the error record is cleared rather than
                        // counted, so the tag is retried on the next sync, and the exception is
                        // propagated.
                        recordSyncError(guid, null, null);
                        throw e;
                     }
                  }
                  cursor.moveToNext();
               }
            }
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
         long time = System.currentTimeMillis() - startTime;
         LOG.a((Object) ("UploadTags completed in: " + time));
         return tagsUploaded;
      } catch (Throwable undeclared) {
         // Checked exceptions leave this method unwrapped through sneakyThrow, even though the
         // method declares none.
         throw sneakyThrow(undeclared);
      }
   }

   private void upsertSyncRecord(String guid, String linkedNotebookGuid, int type) {
      ContentResolver rs = getContentResolver();
      ContentValues values = new ContentValues();
      values.put("guid", guid);
      values.put("linked_notebook_guid", linkedNotebookGuid);
      values.put("type", type);
      values.put("date", System.currentTimeMillis());
      // Only one record is kept per guid, or per guid and linked notebook pair. Its type and date
      // are overwritten on each attempt.
      if (hasSyncRecord(guid, linkedNotebookGuid)) {
         if (linkedNotebookGuid == null) {
            rs.update(SyncErrorUris.uri, values, "guid=?", new String[] { guid });
         } else {
            rs.update(SyncErrorUris.uri, values, "guid=? AND linked_notebook_guid=?", new String[] { guid, linkedNotebookGuid });
         }
      } else {
         rs.insert(SyncErrorUris.uri, values);
      }
   }

   private void recordSyncError(String guid, String linkedNotebookGuid, String error) {
      ContentResolver rs = getContentResolver();
      // A null error means success, and the record is deleted. A non-null error raises the stored
      // count by one.
      if (error == null) {
         if (linkedNotebookGuid == null) {
            rs.delete(SyncErrorUris.uri, "guid=?", new String[] { guid });
         } else {
            rs.delete(SyncErrorUris.uri, "guid=? AND linked_notebook_guid=?", new String[] { guid, linkedNotebookGuid });
         }
      } else {
         // Counting starts at 0 when no record exists; in that case the update matches no row, so
         // nothing is stored.
         int count = getErrorCount(guid, linkedNotebookGuid);
         ContentValues values = new ContentValues();
         values.put("error", error);
         values.put("count", count + 1);
         if (linkedNotebookGuid == null) {
            rs.update(SyncErrorUris.uri, values, "guid=?", new String[] { guid });
         } else {
            rs.update(SyncErrorUris.uri, values, "guid=? AND linked_notebook_guid=?", new String[] { guid, linkedNotebookGuid });
         }
      }
   }

   private int getErrorCount(String guid, String linkedNotebookGuid) {
      ContentResolver rs = getContentResolver();
      Cursor cursor = null;
      try {
         if (linkedNotebookGuid == null) {
            cursor = rs.query(SyncErrorUris.uri, SUMMARY_PROJECTION, "guid=?", new String[] { guid }, null);
         } else {
            cursor = rs.query(SyncErrorUris.uri, SUMMARY_PROJECTION, "guid=? AND linked_notebook_guid=?", new String[] {
               guid, linkedNotebookGuid }, null);
         }
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               return cursor.getInt(0);
            }
         }
         return 0;
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
   }

   /**
    * Any existing record counts as an error, except one case: a type 2 (note expunge) record that
    * has failed exactly once with error code 3 from getErrorCodeFromMessage. That case is allowed
    * one more attempt.
    */
   private boolean errorExists2(String guid, String linkedNotebookGuid) {
      ContentResolver resolver = getContentResolver();
      Cursor cursor = null;
      try {
         if (linkedNotebookGuid == null) {
            cursor = resolver.query(SyncErrorUris.uri, SUMMARY_PROJECTION, "guid=?", new String[] { guid }, null);
         } else {
            cursor = resolver.query(SyncErrorUris.uri, SUMMARY_PROJECTION, "guid=? AND linked_notebook_guid=?", new String[] {
               guid, linkedNotebookGuid }, null);
         }
         if (cursor != null) {
            if (cursor.moveToFirst()) {

               // The columns follow SUMMARY_PROJECTION: 0 is count, 1 is type, 2 is error.
               int type = cursor.getInt(1);
               if (type == 2 && cursor.getInt(0) == 1) {
                  String error = cursor.getString(2);
                  if (getErrorCodeFromMessage(error) == 3) {
                     LOG.a((Object) "This is a ENML validation failure case::try only 1 more time");
                     return false;
                  }
               }

               LOG.a((Object) ("errorExists()::" + guid + "::count=" + cursor.getInt(0)));
               return true;
            }
         }
         return false;
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
   }

   private boolean hasSyncRecord(String guid, String linkedNotebookGuid) {
      ContentResolver rs = getContentResolver();
      Cursor cursor = null;
      try {
         if (linkedNotebookGuid == null) {
            cursor = rs.query(SyncErrorUris.uri, SUMMARY_PROJECTION, "guid=?", new String[] { guid }, null);
         } else {
            cursor = rs.query(SyncErrorUris.uri, SUMMARY_PROJECTION, "guid=? AND linked_notebook_guid=?", new String[] {
               guid, linkedNotebookGuid }, null);
         }
         if (cursor != null) {
            if (cursor.moveToFirst()) {
               return true;
            }
         }
         return false;
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
   }

   private void uploadTag(Cursor cursor) throws UserException, EdamNotFoundException {
      try {
         String guid = cursor.getString(cursor.getColumnIndex("guid"));
         Tag tag = new Tag();
         tag.setGuid(guid);
         String name = cursor.getString(cursor.getColumnIndex("name"));
         tag.setName(name);
         tag.setParentGuid(cursor.getString(cursor.getColumnIndex("parent_guid")));
         tag.setUpdateSequenceNum(cursor.getInt(cursor.getColumnIndex("usn")));
         // A usn of zero or less marks a tag that has never been uploaded, so it is created on the
         // server. Otherwise the local values are passed to updateTag as they are.
         if (tag.getUpdateSequenceNum() <= 0) {
            try {
               tag = account.createTag(syncClient, tag);
            } catch (UserException e) {
               LOG.b("trying to handle", e);
               // On a server-side name clash, the local tag is merged into another local tag with
               // the same name, compared without regard to case. The note-tag links are moved to
               // that tag and the clashing tag is deleted. If no such tag exists, the original
               // exception is rethrown.
               if ((e.getErrorCode() == EdamErrorCode.DATA_CONFLICT) && ("Tag.name".equalsIgnoreCase(e.getParameter()))) {
                  // ok lets manually cleanup the problem tag.
                  ContentResolver resolver = getContentResolver();
                  Cursor tagCursor = null;
                  try {
                     // look for another tag with the same name, ignoring this one
                     tagCursor = resolver.query(TagUris.uri, new String[] { "guid", "name" },
                                                "lower(name)=lower(?) and guid !=?",
                                                new String[] { name, guid }, null);
                     if (tagCursor != null && tagCursor.moveToFirst()) {
                        // lets update the note tag to reflect the new tag.
                        final String mergeTagGuid = tagCursor.getString(0);
                        LOG.d("tag guid found " + mergeTagGuid);
                        ContentValues cv = new ContentValues();
                        cv.put("tag_guid", mergeTagGuid);

                        int upd = resolver.update(NoteTags.uri, cv, "tag_guid=?",
                                                  new String[] { guid });
                        // remove the conflicting local tag.
                        final int deleted = resolver.delete(TagUris.uri, "guid=?", new String[] { guid });
                        LOG.d("tag conflict handled " + "deleted = " + deleted + " updated = " + upd);

                     } else {
                        LOG.b("tag guid not found");
                        throw e;
                     }

                  } catch (Exception ex) {
                     // Any failure while merging, including the rethrow above, is reported as the
                     // original server exception.
                     LOG.b("cannot handle", e);
                     throw e;
                  } finally { // cursor cleanup
                     try {
                        if (tagCursor != null) {
                           tagCursor.close();
                        }
                     } catch (Exception exc) {
                        LOG.b("ignore", exc);
                     }
                  }
               } else {
                  LOG.b("cannot handle", e);
                  throw e;
               }
            }
         }
         LOG.a((Object) ("Uploaded tag (" + tag.getGuid() + ")"));

         // The tag returned by the server, which may carry a new guid, is stored against the old
         // local guid.
         updateTag(tag, guid);

         Intent intent = new Intent("com.evernote.action.TAG_UPLOADED");
         intent.putExtra("guid", tag.getGuid());
         intent.putExtra("name", tag.getName());
         intent.putExtra("usn", tag.getUpdateSequenceNum());
         // The index is 1-based and count is the number of dirty tags, so listeners can show
         // progress, for example 3 of 10.
         intent.putExtra("index", cursor.getPosition() + 1);
         intent.putExtra("count", cursor.getCount());
         intent.putExtra("user_id", account2.userId);
         sendOrderedBroadcast(intent, null);
      } catch (Throwable undeclared) {
         throw sneakyThrow(undeclared);
      }

   }

   /**
    * The note gets a new guid with usn 0, so it is uploaded as a new note. Its snippet, tag links,
    * resources with their cached files, and folder all follow the new guid. Each resource also
    * gets a fresh guid with usn 0.
    */
   private String renewNoteGuid(String oldGuid, int usn, boolean isLinkedNotebook) {
      ContentResolver rs = getContentResolver();
      String newGuid = Evernote.generateUuid();
      ContentValues values = new ContentValues();
      values.put("guid", newGuid);
      values.put("usn", 0);
      rs.update(Notes.notesUri, values, "guid=?", new String[] { oldGuid });
      SnippetMigration.renameNoteSnippet(getApplicationContext(), oldGuid, newGuid, usn);

      values.clear();
      values.put("note_guid", newGuid);
      rs.update(NoteTags.uri, values, "note_guid=?", new String[] { oldGuid });
      Cursor cursor = rs.query(Resources2.uri, new String[] { "guid" }, "note_guid=?", new String[] { oldGuid }, null);
      if (cursor != null) {
         try {
            if (cursor.moveToFirst()) {
               while (!cursor.isAfterLast()) {
                  String oldResourceGuid = cursor.getString(0);
                  String newResourceGuid = Evernote.generateUuid();
                  values.clear();
                  values.put("guid", newResourceGuid);
                  values.put("note_guid", newGuid);
                  values.put("usn", 0);
                  rs.update(Resources2.uri, values, "guid=?", new String[] { oldResourceGuid });
                  EvernoteCacheManager.renameResource(getApplicationContext(), oldResourceGuid, newResourceGuid, isLinkedNotebook, account2);
                  cursor.moveToNext();
               }
            }
         } finally {
            cursor.close();
         }
      }
      moveNoteFolder(oldGuid, newGuid, isLinkedNotebook);
      return newGuid;
   }

   private void deleteDirtyNotes() {
      ContentResolver resolver = getContentResolver();
      Cursor cursor = null;
      try {
         cursor = resolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "allnotes"), null, "dirty=? AND is_active=?",
                                             new String[] { String.valueOf(1), String.valueOf(0) }, null);
         if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
               String guid = cursor.getString(cursor.getColumnIndex("guid"));
               int usn = cursor.getInt(cursor.getColumnIndex("usn"));
               try {
                  // A note that was never uploaded (usn <= 0) is only deleted locally. Uploaded
                  // notes are expunged on the server, unless an error record blocks the attempt.
                  if (usn <= 0) {
                     deleteNote(guid, false);
                  } else if (!cancelled && errorExists2(guid, null)) {
                     // The cursor has to be advanced before continue; otherwise the loop would
                     // revisit the same row forever.
                     cursor.moveToNext();
                     continue;
                  } else {
                     // A type 2 record marks an expunge in progress. errorExists2 looks at this
                     // type to allow one retry for failure code 3.
                     upsertSyncRecord(guid, null, 2);
                     account.expungeNote(syncClient, guid);
                     recordSyncError(guid, null, null);
                     continueSync2();
                  }
                  LOG.a((Object) ("Deleted note (" + guid + ")"));
                  // The dirty flag is cleared only after a successful delete. Notes that fail with
                  // a server error stay dirty and carry an error record.
                  ContentValues values = new ContentValues();
                  values.put("dirty", false);
                  resolver.update(Uri.withAppendedPath(EvernoteContract.authorityUri, "allnotes"), values, "guid=?",
                                          new String[] { guid });
                  Intent intent = new Intent("com.evernote.action.NOTE_DELETED");
                  intent.putExtra("guid", guid);
                  intent.putExtra("title", cursor.getString(cursor.getColumnIndex("title")));
                  intent.putExtra("usn", usn);
                  intent.putExtra("index", cursor.getPosition() + 1);
                  intent.putExtra("count", cursor.getCount());
                  intent.putExtra("user_id", account2.userId);
                  sendOrderedBroadcast(intent, null);
               } catch (EdamNotFoundException e) {
                  LOG.b("Cannot delete note", e);
                  recordSyncError(guid, null, e.toString());
               } catch (UserException e) {
                  LOG.b("Cannot delete note", e);
                  recordSyncError(guid, null, e.toString());
               } catch (Exception e) {
                  LOG.b("Cannot delete note", e);
                  recordSyncError(guid, null, null);
                  throw e;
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

   private void deleteDirtyLinkedNotes(LinkedNotebook linkedNotebook, ResultHolder resultHolder) {
      String linkedNotebookGuid = linkedNotebook.getGuid();
      ContentResolver resolver = getContentResolver();
      Cursor cursor = null;
      try {
         cursor = resolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "alllinkednotes"), null,
                                             "linked_notebook_guid=? AND dirty=? AND is_active=?",
                                             new String[] { linkedNotebookGuid, String.valueOf(1), String.valueOf(0) }, null);
         if (cursor != null && cursor.moveToFirst()) {
            // The linked notebook session is opened only when at least one dirty, inactive note
            // exists in that notebook.
            RecoDataWriter writer = account.getLinkedNotebookSession(getApplicationContext(), linkedNotebook);
            while (!cursor.isAfterLast()) {
               String guid = cursor.getString(cursor.getColumnIndex("guid"));
               int usn = cursor.getInt(cursor.getColumnIndex("usn"));
               try {
                  if (usn <= 0) {
                     deleteNote(guid, true);
                  } else if (!cancelled && errorExists2(guid, linkedNotebookGuid)) {
                     cursor.moveToNext();
                     continue;
                  } else {
                     upsertSyncRecord(guid, linkedNotebookGuid, 2);
                     writer.expungeNote(resultHolder, guid);
                     recordSyncError(guid, linkedNotebookGuid, null);
                     continueSync2();
                  }
                  LOG.a((Object) ("Deleted linked note (" + guid + ")"));
                  ContentValues values = new ContentValues();
                  values.put("dirty", false);
                  // The update is limited to this linked notebook, because the same note guid can
                  // appear under more than one linked notebook.
                  resolver.update(Uri.withAppendedPath(EvernoteContract.authorityUri, "alllinkednotes"), values,
                                              "linked_notebook_guid=? AND guid=?", new String[] { linkedNotebookGuid, guid });
                  Intent intent = new Intent("com.evernote.action.NOTE_DELETED");
                  intent.putExtra("guid", guid);
                  intent.putExtra("title", cursor.getString(cursor.getColumnIndex("title")));
                  intent.putExtra("usn", usn);
                  intent.putExtra("index", cursor.getPosition() + 1);
                  intent.putExtra("count", cursor.getCount());
                  intent.putExtra("linked_notebook_guid", linkedNotebookGuid);
                  intent.putExtra("user_id", account2.userId);
                  sendOrderedBroadcast(intent, null);
               } catch (UserException e) {
                  LOG.b("Cannot delete linked note", e);
                  recordSyncError(guid, linkedNotebookGuid, e.toString());
               } catch (EdamNotFoundException e) {
                  LOG.b("Cannot delete linked note", e);
                  recordSyncError(guid, linkedNotebookGuid, e.toString());
               } catch (Exception e) {
                  LOG.b("Cannot delete linked note", e);
                  recordSyncError(guid, linkedNotebookGuid, null);
                  throw e;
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

}
