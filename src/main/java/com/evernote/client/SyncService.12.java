package com.evernote.client;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.e.e.ck;
import com.evernote.e.e.cm;
import com.evernote.logging.LoggerFactory;
import com.evernote.provider.SdCardMonitor;
import com.evernote.publicinterface.EvernoteContract;
import com.evernote.publicinterface.LinkedNoteTags;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.LinkedTags;
import com.evernote.publicinterface.ShortcutUris;
import com.evernote.publicinterface.ShortcutsLogUris;
import com.evernote.search.SearchCleanOption;
import com.evernote.search.SearchIndexHelper;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SyncService extends IntentService
{
  private static final org.a.a.m LOG = LoggerFactory.getLogger(SyncService.class.getSimpleName());
  private static boolean cancelled = false;
  private static final String[] NOTEBOOK_SYNC_PROJECTION = { "guid", "usn", "is_active", "dirty" };
  public static int syncCount = 0;
  private boolean forceUpload;
  private SyncSession account = null;
  private AccountInfo account2 = null;

  /**
   * Downloads server changes for one linked notebook chunk by chunk, applies tags, notes, expunges
   * and notebook metadata locally, and saves the reached usn after each chunk. Throws when
   * cancelled or when the SD card is not mounted.
   */
  private void syncLinkedNotebook(com.evernote.e.f.h linkedNotebook, RecoDataWriter dataWriter, RecoSource source, com.evernote.e.f.n notebookParams)
    throws Exception
  {
    LOG.a((Object) ("syncLinkedNotebookMetaData()::start=" + linkedNotebook.a()));
    ContentResolver contentResolver = getContentResolver();
    Cursor cursor = null;
    int notebookChangeNotified = 0;
    String linkedNotebookGuid = linkedNotebook.g();
    com.evernote.e.e.f noteStore = source.getNoteStore();
    // Decides whether tags are bulk inserted and which note-writing path is used for the whole
    // run.
    boolean firstSync = isFirstSync(linkedNotebook);
    int localUsn = linkedNotebook.h();
    cm syncState = noteStore.a(this.account.getAuthToken(), linkedNotebook);
    int serverUpdateCount = syncState.a();
    // Equal or higher local usn means nothing new on the server; the whole download is skipped and
    // the stored usn is left as is.
    if (localUsn >= serverUpdateCount)
    {
      LOG.a((Object) ("Client is up to date with server for LinkedNotebook = " + linkedNotebook.g() + " (updateCount=" + serverUpdateCount
          + ")"));
    }
    else
    {
      // Called only when the server is ahead, before any chunk is downloaded.
      setUploaded(linkedNotebook, syncState.b());
      Map notes = new HashMap<>();
      Map<String, com.evernote.e.f.u> resources = new HashMap<>();
      Map tags = new HashMap<>();
      Set expungedNotes = new TreeSet<>();
      Set expungedTags = new TreeSet<>();
      int maxUsn = serverUpdateCount;
      int currentUsn = localUsn;
      while (currentUsn < maxUsn)
      {
        // Checked before each request and again after it, so a cancel or a removed SD card aborts
        // without writing a partially applied chunk.
        if (cancelled || !SdCardMonitor.checkMounted(this))
        {
          String message = getString(R.string.sync_cancelled);
          LOG.a((Object) message);
          throw new Exception(message);
        }
        Intent startedIntent = new Intent("com.evernote.action.CHUNK_STARTED");
        startedIntent.putExtra("start_usn", currentUsn);
        startedIntent.putExtra("max_usn", maxUsn);
        startedIntent.putExtra("notebook_name", linkedNotebook.a());
        startedIntent.putExtra("linked_notebook_guid", linkedNotebook.g());
        startedIntent.putExtra("user_id", this.account2.userId);
        sendOrderedBroadcast(startedIntent, null);
        LOG.a((Object) ("<--- asking for a sync chunk, USN > " + currentUsn + ", maxEntries: 250"));
        long requestStart = System.currentTimeMillis();
        ck chunk;
        // A full pass (the true flag) is requested only when this notebook had never synced
        // (stored usn 0); later runs ask for incremental chunks from the current usn.
        if (localUsn == 0 && currentUsn < serverUpdateCount)
        {
          chunk = noteStore.a(this.account.getAuthToken(), linkedNotebook, currentUsn, true);
        }
        else
        {
          chunk = noteStore.a(this.account.getAuthToken(), linkedNotebook, currentUsn, false);
        }
        long elapsed = System.currentTimeMillis() - requestStart;
        LOG.a((Object) ("---> chunk:  highUSN=" + chunk.a() + ", server updateCount=" + chunk.b() + " in " + elapsed
            + " ms"));
        // Both bounds are taken from each chunk, so the loop ends when the reported high usn
        // reaches the latest update count, even if that count grows during the sync.
        maxUsn = chunk.b();
        // If a chunk never advanced this value past the previous one, the loop would request the
        // same chunk forever; progress relies on the server returning a higher usn.
        currentUsn = chunk.a();
        if (cancelled || !SdCardMonitor.checkMounted(this))
        {
          String message = getString(R.string.sync_cancelled);
          LOG.a((Object) message);
          throw new Exception(message);
        }
        // The maps are reused per chunk; clearing keeps entries from the previous chunk from being
        // written twice.
        notes.clear();
        resources.clear();
        tags.clear();
        expungedNotes.clear();
        expungedTags.clear();
        int chunkChanged = 0;
        if (chunk.c() != null && chunk.c().size() > 0)
        {
          for (com.evernote.e.f.i note : chunk.c())
          {
            notes.put(note.a(), note);
          }
          chunkChanged = 1;
        }
        if (chunk.g() != null && chunk.g().size() > 0)
        {
          for (com.evernote.e.f.u resource : chunk.g())
          {
            resources.put(resource.a(), resource);
          }
          chunkChanged = 1;
        }
        if (chunk.e() != null && chunk.e().size() > 0)
        {
          for (com.evernote.e.f.ad tag : chunk.e())
          {
            tags.put(tag.a(), tag);
          }
          chunkChanged = 1;
        }
        if (chunk.h() != null && chunk.h().size() > 0)
        {
          // Expunges are applied after inserts so a guid both updated and expunged in one chunk
          // ends up only in the expunge set.
          for (String guid : chunk.h())
          {
            expungedNotes.add(guid);
            notes.remove(guid);
          }
          chunkChanged = 1;
        }
        if (chunk.j() != null && chunk.j().size() > 0)
        {
          for (String guid : chunk.j())
          {
            expungedTags.add(guid);
            tags.remove(guid);
          }
          chunkChanged = 1;
        }
        // Tags are written before notes so note-tag links built from this chunk can find their tag
        // rows.
        if (tags.size() > 0)
        {
          LOG.a((Object) ("Adding/updating " + tags.size() + " linked tags"));
          // On the first sync no local rows can exist yet, so a bulk insert replaces the per-tag
          // lookup.
          if (firstSync)
          {
            LOG.a((Object) "+++ bulk adding linked tags");
            bulkInsertLinkedTags(tags.values(), linkedNotebookGuid);
            chunkChanged = 1;
          }
          else
          {
            for (com.evernote.e.f.ad tag : (Collection<com.evernote.e.f.ad>) tags.values())
            {
              try
              {
                cursor = contentResolver.query(LinkedTags.CONTENT_URI.buildUpon()
                    .appendQueryParameter("limit", "1").build(), new String[] { "guid" },
                    "guid=? AND linked_notebook_guid=?", new String[] { tag.a(), linkedNotebookGuid }, null);
                if (cursor != null && cursor.moveToFirst())
                {
                  String existingGuid = cursor.getString(0);
                  LOG.a((Object) ("... updating linked tag (" + existingGuid + ")"));
                  updateLinkedTag(tag, existingGuid);
                }
                else
                {
                  LOG.a((Object) ("+++ adding linked tag (" + tag.a() + "): " + tag.b()));
                  insertLinkedTag(tag, linkedNotebookGuid);
                }
              }
              finally
              {
                if (cursor != null)
                  cursor.close();
              }
            }
            chunkChanged = 1;
          }
        }
        if (notes.size() > 0)
        {
          LOG.a((Object) ("Adding/updating " + notes.size() + " linked notes... firstSync = " + firstSync));
          if (firstSync)
          {
            sendNotesToNotebook(getApplicationContext(), notes.values(), linkedNotebookGuid, linkedNotebook, notebookParams);
          }
          else
          {
            sendNotesFromCollection(getApplicationContext(), notes.values(), linkedNotebookGuid, linkedNotebook, notebookParams);
          }
          // Resources already written along with their notes are dropped from the map so they are
          // not stored again.
          NoteSync.removeAlreadyManagedResources(notes.values(), resources);
          chunkChanged = 1;
        }
        if (expungedNotes.size() > 0)
        {
          LOG.a((Object) ("Expunging " + expungedNotes.size() + " notes..."));
          for (String guid : (Set<String>) expungedNotes)
          {
            LOG.a((Object) ("--- expunging note (" + guid + ")"));
            Cursor noteCursor = null;
            try
            {
              noteCursor = contentResolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "alllinkednotes").buildUpon()
                  .appendQueryParameter("limit", "1").build(), NOTEBOOK_SYNC_PROJECTION, "guid=? AND linked_notebook_guid=?",
                  new String[] { guid, linkedNotebookGuid }, null);
              if (noteCursor != null && noteCursor.moveToFirst())
              {
                // An active note with local changes is kept under a new guid instead of being deleted
                if (noteCursor.getInt(2) > 0 && noteCursor.getInt(3) > 0)
                {
                  // The note is active and dirty, so its local edits are kept under a fresh guid
                  // rather than deleted; the server-side expunge then only removes the old guid.
                  renewNoteGuid(guid, noteCursor.getInt(1), true);
                  // Shortcuts still point at the old guid, so they are removed here, and the
                  // removal is logged below whether or not any row matched.
                  int deleted = getContentResolver().delete(ShortcutUris.shortcuts,
                      "shortcut_type=? AND identifier=?", new String[] { "Note", guid });
                  ContentValues values = new ContentValues();
                  values.put("identifier", guid);
                  values.put("shortcut_type", "Note");
                  // Only a shortcut that really disappeared counts as a local change worth
                  // refreshing the notebook cache and telling the UI about.
                  if (deleted > 0)
                  {
                    values.put("caused_local_modification", Integer.valueOf(1));
                    LOG.a((Object) "shortcuts modified due to linked note deletion, notifying ui...");
                    Evernote.loadNotebookCache(this, true);
                    sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
                  }
                  contentResolver.insert(ShortcutsLogUris.uri, values);
                }
                else
                {
                  deleteNote(guid, true);
                }
              }
            }
            finally
            {
              if (noteCursor != null)
                noteCursor.close();
            }
          }
          chunkChanged = 1;
        }
        if (expungedTags.size() > 0)
        {
          LOG.a((Object) ("Expunging " + expungedTags.size() + " tags..."));
          for (String guid : (Set<String>) expungedTags)
          {
            LOG.a((Object) ("--- expunging tag (" + guid + ")"));
            expungeLinkedTag(guid);
          }
          chunkChanged = 1;
        }
        if (chunk.d() != null && chunk.d().size() > 0)
        {
          LOG.a((Object) "syncLinkedNotebookMetaData()::something changed in the NB");
          // The writer is told about metadata changes once per call, however many chunks report
          // them; the notebook row itself is updated each time.
          if (notebookChangeNotified == 0)
          {
            dataWriter.onNotebookMetadataChanged();
            notebookChangeNotified = 1;
          }
          updateLinkedNotebook(getApplicationContext(), linkedNotebook, this.account);
          chunkChanged = 1;
        }
        // The usn is saved after every chunk, so an interrupted sync resumes from the last
        // completed chunk instead of from the start.
        if (currentUsn != localUsn)
        {
          ContentValues values = new ContentValues();
          values.put("usn", Integer.valueOf(currentUsn));
          contentResolver.update(LinkedNotebooks.CONTENT_URI, values, "guid=?", new String[] { linkedNotebookGuid });
        }
        if (chunkChanged != 0)
        {
          Intent doneIntent = new Intent("com.evernote.action.CHUNK_DONE");
          // start_usn carries the usn the sync began from, not this chunk's start, so receivers
          // can show overall progress.
          doneIntent.putExtra("start_usn", localUsn);
          doneIntent.putExtra("usn", chunk.a());
          doneIntent.putExtra("max_usn", chunk.b());
          doneIntent.putExtra("notebook_name", linkedNotebook.a());
          doneIntent.putExtra("linked_notebook_guid", linkedNotebook.g());
          doneIntent.putExtra("user_id", this.account2.userId);
          sendOrderedBroadcast(doneIntent, null);
        }
      }
      // Saved searches are cleaned only if at least one chunk moved the usn; business searches are
      // cleaned as well when the writer is a BannerClickHandler.
      if (currentUsn != localUsn)
      {
        if (dataWriter instanceof BannerClickHandler)
        {
          SearchIndexHelper.removeOutdatedSearches2(getApplicationContext(), SearchCleanOption.BUSINESS, null);
        }
        SearchIndexHelper.removeOutdatedSearches2(getApplicationContext(), SearchCleanOption.LINKEDNB, linkedNotebook.g());
      }
    }
  }

  /**
   * Uploads each dirty tag of this linked notebook. Returns true if at least one upload succeeded.
   * Tags with a recorded error are skipped unless forceUpload is set.
   */
  private boolean uploadLinkedTags(com.evernote.e.f.h linkedNotebook, RecoDataWriter dataWriter, RecoSource source)
    throws com.evernote.e.c.d
  {
    LOG.a((Object) "uploadLinkedNotebookTags called");
    long startTime = System.currentTimeMillis();
    ContentResolver contentResolver = getContentResolver();
    Cursor cursor = null;
    boolean uploaded = false;
    try
    {
      String linkedNotebookGuid = linkedNotebook.g();
      cursor = contentResolver.query(LinkedTags.CONTENT_URI, null,
          "dirty=? AND linked_notebook_guid =?", new String[] { String.valueOf(1), linkedNotebookGuid }, null);
      if (cursor != null && cursor.moveToFirst())
      {
        while (!cursor.isAfterLast())
        {
          String tagGuid = cursor.getString(cursor.getColumnIndex("guid"));
          if (this.forceUpload || !errorExists2(tagGuid, null))
          {
            try
            {
              if (false)
              {
                throw (com.evernote.e.c.b) null;
              }
              // The sync record is written before the upload and the error cleared after it, so a
              // crash in between leaves the tag marked as attempted.
              upsertSyncRecord(tagGuid, linkedNotebookGuid, 0);
              uploadLinkedTag(cursor, dataWriter, source);
              recordSyncError(tagGuid, linkedNotebookGuid, null);
              uploaded = true;
            }
            catch (com.evernote.e.c.d e)
            {
              LOG.b("error uploading linked tag:" + tagGuid, e);
              // These four error codes are only logged; they record no sync error and send no
              // broadcast, so the tag will be retried on the next run.
              if (e.a() != com.evernote.e.c.a_2.BAD_DATA_FORMAT
                  && e.a() != com.evernote.e.c.a_2.DATA_CONFLICT
                  && e.a() != com.evernote.e.c.a_2.LIMIT_REACHED
                  && e.a() != com.evernote.e.c.a_2.PERMISSION_DENIED)
              {
                recordSyncError(tagGuid, linkedNotebookGuid, e.toString());
                Intent errorIntent = new Intent("com.evernote.action.SYNC_ERROR");
                errorIntent.putExtra("type", e.getClass().getName());
                errorIntent.putExtra("message", e.getMessage());
                errorIntent.putExtra("time_finished", System.currentTimeMillis());
                errorIntent.putExtra("user_id", this.account2.userId);
                sendOrderedBroadcast(errorIntent, null);
                switch (classifySyncError(e))
                {
                  case 0:
                    LOG.b("LinkedTag: " + tagGuid, e);
                    break;
                  case 1:
                    // Stop uploading the remaining tags
                    return uploaded;
                  case 2:
                    // Error class 2 aborts the whole upload; the cursor is still closed by the
                    // finally block.
                    throw e;
                  default:
                    break;
                }
              }
              else
              {
                LOG.b("LinkedTag: " + tagGuid, e);
              }
            }
            catch (com.evernote.e.c.b e)
            {
              LOG.b("LinkedTag: " + tagGuid, e);
            }
            catch (Exception e)
            {
              recordSyncError(tagGuid, linkedNotebookGuid, e.toString());
              // Any other exception is recorded against the tag before it propagates.
              throw e;
            }
          }
          cursor.moveToNext();
        }
      }
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    LOG.a((Object) ("uploadLinkedNotebookTags completed in: " + (System.currentTimeMillis() - startTime)));
    return uploaded;
  }

  /**
   * Creates the tag on the server through the writer when the tag has no positive usn, then stores
   * the server's values over the local row and broadcasts progress. The cursor must be positioned
   * on the tag row.
   */
  private void uploadLinkedTag(Cursor cursor, RecoDataWriter dataWriter, RecoSource source)
    throws com.evernote.e.c.d
  {
    try
    {
      String localGuid = cursor.getString(cursor.getColumnIndex("guid"));
      com.evernote.e.f.ad tag = new com.evernote.e.f.ad();
      String name = cursor.getString(cursor.getColumnIndex("name"));
      tag.b(name);
      tag.c(cursor.getString(cursor.getColumnIndex("parent_guid")));
      if (tag.d() <= 0)
      {
        try
        {
          if (false)
          {
            throw (com.evernote.e.c.d) null;
          }
          tag = dataWriter.createTag(source, tag);
        }
        catch (com.evernote.e.c.d e)
        {
          LOG.b("trying to handle", e);
          // Only a name conflict on Tag.name is recovered; every other error is rethrown
          // unchanged.
          if (e.a() != com.evernote.e.c.a_2.DATA_CONFLICT || !"Tag.name".equalsIgnoreCase(e.b()))
          {
            LOG.b("cannot handle", e);
            throw e;
          }
          // A tag with the same name already exists: move the note links to it and drop the local one
          ContentResolver contentResolver = getContentResolver();
          String[] projection = { "guid", "name" };
          Cursor conflictCursor = null;
          try
          {
            conflictCursor = contentResolver.query(LinkedTags.CONTENT_URI, projection,
                "lower(name)=lower(?) and guid !=?", new String[] { name, localGuid }, null);
            if (conflictCursor == null || !conflictCursor.moveToFirst())
            {
              LOG.b("tag guid not found");
              throw e;
            }
            String existingGuid = conflictCursor.getString(0);
            LOG.d("tag guid found " + existingGuid);
            ContentValues values = new ContentValues();
            values.put("tag_guid", existingGuid);
            // Note links are moved to the existing tag before the local tag row is deleted, so no
            // note is left pointing at a missing tag.
            int updated = contentResolver.update(LinkedNoteTags.CONTENT_URI, values, "tag_guid=?",
                new String[] { localGuid });
            int deleted = contentResolver.delete(LinkedTags.CONTENT_URI, "guid=?",
                new String[] { localGuid });
            LOG.d("tag conflict handled deleted = " + deleted + " updated = " + updated);
          }
          catch (Exception handlingError)
          {
            // Any failure during conflict handling rethrows the original server error, not the
            // handling error.
            LOG.b("cannot handle", e);
            throw e;
          }
          finally
          {
            if (conflictCursor != null)
            {
              try
              {
                conflictCursor.close();
              }
              catch (Exception closeError)
              {
                LOG.b("ignore", closeError);
              }
            }
          }
        }
      }
      LOG.a((Object) ("Uploaded linked tag (" + tag.a() + "," + tag.b() + ")"));
      // On the conflict path this runs with the unsent tag object, whose local row was already
      // deleted above.
      updateLinkedTag(tag, localGuid);
      Intent intent = new Intent("com.evernote.action.TAG_UPLOADED");
      intent.putExtra("guid", tag.a());
      intent.putExtra("name", tag.b());
      intent.putExtra("usn", tag.d());
      // Position is 0-based, so one is added to report "n of count".
      intent.putExtra("index", cursor.getPosition() + 1);
      intent.putExtra("count", cursor.getCount());
      intent.putExtra("user_id", this.account2.userId);
      sendOrderedBroadcast(intent, null);
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }

  /**
   * Order matters: dirty deletions go first, then changes to notes already on the server, then new
   * notes. Returns true if either upload pass sent anything.
   */
  private boolean uploadLinkedNotebookChanges(com.evernote.e.f.h linkedNotebook, RecoDataWriter dataWriter, RecoSource source)
    throws com.evernote.e.c.c, com.evernote.e.c.d, IOException
  {
    LOG.a((Object) ("uploadLinkedNotebookNoteChanges: " + linkedNotebook.a()));
    long startTime = System.currentTimeMillis();
    deleteDirtyLinkedNotes(linkedNotebook, source);
    boolean uploadedUpdates = uploadLinkedNotes(linkedNotebook, true, dataWriter, source);
    boolean uploadedNew = uploadLinkedNotes(linkedNotebook, false, dataWriter, source);
    // A non-short-circuit or is used, although both calls have already run before this line.
    boolean uploaded = uploadedUpdates | uploadedNew;
    LOG.a((Object) ("uploadLinkedNotebookNoteChanges completed in: "
        + (System.currentTimeMillis() - startTime)));
    return uploaded;
  }

  /**
   * Uploads the active dirty notes of one linked notebook, either those already on the server (usn
   * > 0) or new ones (usn = 0). Returns true if any note was uploaded; recordUpload then runs in
   * finally even when an exception escapes.
   */
  private boolean uploadLinkedNotes(com.evernote.e.f.h linkedNotebook, boolean existingNotes, RecoDataWriter dataWriter, RecoSource source)
    throws com.evernote.e.c.c, com.evernote.e.c.d, IOException
  {
    try
    {
      String linkedNotebookGuid = linkedNotebook.g();
      ContentResolver contentResolver = getContentResolver();
      boolean uploaded = false;
      Cursor cursor = null;
      try
      {
        // Notes already on the server have a positive usn, new notes have none yet
        if (existingNotes)
        {
          cursor = contentResolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "alllinkednotes"), null,
              "linked_notebook_guid=? AND dirty=? AND is_active=? AND usn>?",
              new String[] { linkedNotebookGuid, String.valueOf(1), String.valueOf(1), String.valueOf(0) }, null);
        }
        else
        {
          cursor = contentResolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "alllinkednotes"), null,
              "linked_notebook_guid=? AND dirty=? AND is_active=? AND usn=?",
              new String[] { linkedNotebookGuid, String.valueOf(1), String.valueOf(1), String.valueOf(0) }, null);
        }
        if (cursor != null && cursor.moveToFirst())
        {
          while (!cursor.isAfterLast())
          {
            String noteGuid = cursor.getString(cursor.getColumnIndex("guid"));
            cursor.getString(cursor.getColumnIndex("title"));
            if (this.forceUpload || !errorExists2(noteGuid, linkedNotebookGuid))
            {
              try
              {
                if (false)
                {
                  throw (com.evernote.e.c.d) null;
                }
                if (false)
                {
                  throw (com.evernote.e.c.b) null;
                }
                upsertSyncRecord(noteGuid, linkedNotebookGuid, 2);
                uploadLinkedNote2(cursor, linkedNotebook, dataWriter, source);
                recordSyncError(noteGuid, linkedNotebookGuid, null);
                uploaded = true;
              }
              catch (com.evernote.e.c.d e)
              {
                recordSyncError(noteGuid, linkedNotebookGuid, e.toString());
                int errorType = classifySyncError(e);
                // Error class 3 starts a recovery of the note through EvernoteService only while
                // the stored error count is at most one; after that it is reported like other
                // errors.
                if (errorType == 3 && getErrorCount(noteGuid, (String) null) <= 1)
                {
                  String recoverGuid = cursor.getString(cursor.getColumnIndex("guid"));
                  LOG.b("RECOVER_NOTE: " + recoverGuid, e);
                  Intent recoverIntent = new Intent();
                  recoverIntent.setAction("com.evernote.action.RECOVER_NOTE");
                  recoverIntent.putExtra("guid", recoverGuid);
                  recoverIntent.putExtra("linked_notebook_guid", linkedNotebookGuid);
                  recoverIntent.setClass(getApplicationContext(), EvernoteService.class);
                  startService(recoverIntent);
                }
                else
                {
                  Intent errorIntent = new Intent("com.evernote.action.SYNC_ERROR");
                  errorIntent.putExtra("type", e.getClass().getName());
                  errorIntent.putExtra("message", e.getMessage());
                  errorIntent.putExtra("linked_notebook_guid", linkedNotebookGuid);
                  errorIntent.putExtra("time_finished", System.currentTimeMillis());
                  errorIntent.putExtra("user_id", this.account2.userId);
                  sendOrderedBroadcast(errorIntent, null);
                  switch (errorType)
                  {
                    case 0:
                      String failedGuid = cursor.getString(cursor.getColumnIndex("guid"));
                      LOG.b("Note: " + failedGuid, e);
                      break;
                    case 1:
                      // Stop uploading the remaining notes
                      return uploaded;
                    case 2:
                      throw e;
                    default:
                      break;
                  }
                }
              }
              catch (com.evernote.e.c.b e)
              {
                recordSyncError(noteGuid, linkedNotebookGuid, e.toString());
                LOG.b("Error updating note (" + noteGuid + ")" + e.toString(), e);
              }
              catch (FileNotFoundException e)
              {
                LOG.b("Error updating note (" + noteGuid + ")", e);
                // A missing file records the error without the notebook guid and does not stop the
                // loop.
                recordSyncError(noteGuid, null, e.toString());
              }
              catch (Exception e)
              {
                LOG.b("Error updating note (" + noteGuid + ")" + e.toString(), e);
                // The error text is cleared (null) here before rethrowing, unlike the other catch
                // blocks.
                recordSyncError(noteGuid, linkedNotebookGuid, null);
                throw e;
              }
            }
            cursor.moveToNext();
          }
        }
      }
      finally
      {
        if (cursor != null)
          cursor.close();
        // Placed in finally so an upload that succeeded is recorded even if a later note throws.
        if (uploaded)
          recordUpload(linkedNotebook, source);
      }
      return uploaded;
    }
    catch (Throwable undeclared)
    {
      throw rethrow(undeclared);
    }
  }
}
