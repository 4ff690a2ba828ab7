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
import com.evernote.edam.error.EdamErrorCode;
import com.evernote.edam.error.SystemException;
import com.evernote.edam.type.LinkedNotebook;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.enml.HashHex;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.EditingSessionRegistry;
import com.evernote.note.composer.NoteDraft;
import com.evernote.provider.EvernoteCacheManager;
import com.evernote.provider.EvernoteProvider;
import com.evernote.provider.SdCardMonitor;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.SnippetUris;
import com.evernote.publicinterface.licensing.ExternalAppHandler;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.NotebookLookup;
import com.evernote.util.FileUtils;
import com.evernote.util.NotificationUtil;
import com.evernote.util.ReminderUtil;

import org.a.a.m;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Sync service whose methods upload locally changed notes in linked notebooks and download their
 * note content, resources and recognition data through a NoteStoreSession.
 */
public class SyncService extends IntentService {

    private static final m LOG = LoggerFactory.getLogger(SyncService.class.getSimpleName());

    private static boolean syncCancelled = false;

    private static final String[] NOTE_SYNC_PROJECTION = {
            "guid", "usn", "content_length", "title", "task_date",
            "task_due_date", "task_complete_date"
    };

    public static int syncStatus = 0;

    private static final String[] linkedResourceColumns = {"guid", "usn", "note_guid", "has_recognition", "hash"};

    private AccountInfo account2 = null;

    private boolean contentUpdated = false;

  /**
   * Upload a single linked note.
   */
  private void uploadLinkedNote(Cursor cursor, LinkedNotebook linkedNotebook, NoteStoreSession session,
                                AuthResult authResult) throws SystemException, IOException {
    ContentResolver contentResolver = getContentResolver();
    String linkedNotebookGuid = linkedNotebook.getGuid();
    String noteGuid = cursor.getString(cursor.getColumnIndex("guid"));

    // Check the upload quota of the linked notebook owner
    long uploaded = 0L;
    long uploadLimit = 0L;
    String userName = null;
    Cursor notebookCursor = null;
    try {
      String[] projection = {"uploaded", "user_name"};
      notebookCursor = contentResolver.query(LinkedNotebooks.linkedNotebooksUri, projection, "guid=?",
          new String[]{linkedNotebookGuid}, null);
      if (notebookCursor != null && notebookCursor.moveToFirst()) {
        uploaded = notebookCursor.getInt(0);
        userName = notebookCursor.getString(1);
        uploadLimit = session.getUser().getAccounting().getUploadLimit();
      }
    } finally {
      if (notebookCursor != null) {
        notebookCursor.close();
      }
    }

    String contentClass;
    try {
      contentClass = cursor.getString(cursor.getColumnIndex("content_class"));
    } catch (Exception e) {
      LOG.b("uploadLinkedNote()::Couldn't get content class", e);
      contentClass = null;
    }

    // Content class is null when the column cannot be read, and a null class never matches, so
    // such notes skip the SNote block check.
    if ("samsung.snote".equals(contentClass)
        && System.currentTimeMillis() < account2.getLinkedSnoteBlockedUntil(userName)) {
      LOG.a("SNote upload still blocked until for linked user= " + userName + " time left= "
          + (account2.getSnoteBlockedUntil() - System.currentTimeMillis()));
      return;
    }

    int noteSize = getLinkedNoteUploadSize(noteGuid, linkedNotebookGuid);
    // Both values stay 0 when the linked notebook row is missing, so any note larger than 0 bytes
    // is refused. With 900 bytes used and a limit of 1000, a 150-byte note is skipped because 1050
    // > 1000.
    if (uploaded + noteSize > uploadLimit) {
      LOG.a("Cannot upload linked Note: " + noteGuid + ", size: " + noteSize
          + ". It exceeds remaining upload quota: " + uploadLimit);
      return;
    }

    boolean locked = false;
    try {
      LOG.a("uploadLinkedNote::editing in progress abt to get lock+++++++++++++++++++++++++++++++++++++++++++"
          + noteGuid);
      // The upload runs only while this service holds the editing lock for the note; if the
      // composer or another sync holds it, the note is skipped and left for a later pass rather
      // than uploaded mid-edit.
      if (!EditingSessionRegistry.getInstance().lockEditing(noteGuid)) {
        LOG.a("uploadLinkedNote::didnt get the lock");
        return;
      }
      // Set only after the lock is taken, so the finally block releases exactly the locks this
      // call acquired.
      locked = true;
      LOG.a("uploadLinkedNote uploadNote::got lock");

      Note note = createNoteFromCursor(getApplicationContext(), cursor, false);
      int noteUsn = note.getUpdateSequenceNum();
      NoteSync.getResourceMap(getApplicationContext(), noteGuid, true);

      Note uploadedNote;
      // A positive USN means the server already knows the note, so it is updated. A USN of 0 or
      // less means a note created locally, and the server assigns it a new guid.
      if (noteUsn > 0) {
        uploadedNote = session.updateNote(authResult, note);
        LOG.a("Uploaded uploadLinkedNote (" + uploadedNote.getGuid() + ")");
      } else {
        uploadedNote = session.createNote(authResult, note);
        LOG.a("Uploaded new uploadLinkedNote (" + uploadedNote.getGuid() + ")");
      }
      String updatedNoteGuid = uploadedNote.getGuid();
      int uploadedUsn = uploadedNote.getUpdateSequenceNum();

      // Move draft files over to the uploaded note
      File noteDir = new File(EvernoteProvider.getNoteDirectoryPath(account2.userId, noteGuid, true, false) + "/draft");
      if (noteDir.exists() && noteDir.isDirectory()) {
        File uploadedNoteDir = new File(EvernoteProvider.getNoteDirectoryPath(account2.userId, updatedNoteGuid, true, true));
        // Both caches are cleared, one before the copy and one after it, so neither the old guid
        // nor the new one serves stale cached content for the moved draft files.
        EvernoteCacheManager.clearNoteCache(account2, noteGuid, true);
        for (File draftFile : noteDir.listFiles()) {
          String targetPath = uploadedNoteDir.getPath() + "/" + draftFile.getName();
          FileUtils.copyFile(draftFile.getPath(), targetPath);
        }
        EvernoteCacheManager.clearNoteCache(account2, updatedNoteGuid, true);
      }

      Notebook notebook = NotebookLookup.getLinkedNotebook(getApplicationContext(), linkedNotebookGuid);
      NoteSync.updateUploadedNote(getApplicationContext(), noteGuid, uploadedNote, true, false, linkedNotebookGuid,
          session, notebook);
      // The local row is re-keyed from the old guid to the one the server returned. The draft
      // directory and the editor lookup below still use the old guid.
      EvernoteProvider.replaceLinkedNoteGuid(getApplicationContext(), linkedNotebookGuid, noteGuid, updatedNoteGuid);

      ExternalAppHandler handler = ExternalAppHandler.forContentClass(uploadedNote.getAttributes().getContentClass());
      if (handler != null) {
        int updateType = uploadedNote.isActive() ? 2 : 3;
        handler.onNoteUploaded(noteGuid, uploadedNote,
            uploadedNote.isActive() && !updatedNoteGuid.equals(noteGuid) ? 1 : updateType,
            NotebookPermissions.from(notebook));
      } else {
        Intent intent = new Intent("com.evernote.action.NOTE_UPLOADED");
        intent.putExtra("guid", updatedNoteGuid);
        intent.putExtra("old_guid", noteGuid);
        intent.putExtra("title", uploadedNote.getTitle());
        intent.putExtra("usn", uploadedUsn);
        intent.putExtra("index", cursor.getPosition() + 1);
        intent.putExtra("count", cursor.getCount());
        // Type 1 marks a note that changed guid on upload, meaning it was created. Type 2 marks an
        // update that kept its guid.
        intent.putExtra("note_type", noteGuid.equals(updatedNoteGuid) ? 2 : 1);
        intent.putExtra("linked_notebook_guid", linkedNotebookGuid);
        intent.putExtra("user_id", account2.userId);
        intent.putExtra("CONTENT_CLASS", uploadedNote.getAttributes().getContentClass());
        intent.putExtra("hash", HashHex.encode(uploadedNote.getContentHash()));
        intent.putExtra("is_editable", true);
        sendOrderedBroadcast(intent, null);
      }

      // Clean up
      if (noteGuid.equals(updatedNoteGuid)) {
        if (noteDir.exists() && noteDir.isDirectory()) {
          FileUtils.deleteRecursive(noteDir);
        }
      } else {
        if (noteDir.exists() && noteDir.isDirectory()) {
          // Same but move up an extra level
          File noteDraftDir = new File(noteDir.getParent());
          FileUtils.deleteRecursive(noteDraftDir);
          File noteDraftsDir = new File(noteDraftDir.getParent());
          // A plain delete succeeds only on an empty directory, so this folder survives if other
          // drafts still live in it.
          noteDraftsDir.delete();
        }
      }

      // Notify the note composer that the edits have been uploaded
      NoteDraft editor = EditingSessionRegistry.getInstance().getEditor(noteGuid);
      if (editor != null) {
        getApplicationContext();
        editor.updateNote2(uploadedUsn, noteGuid, updatedNoteGuid);
      }

      EditingSessionRegistry.getInstance().unlockEditing(noteGuid);
      // Cleared after the explicit unlock so the finally block does not unlock the same note a
      // second time.
      locked = false;
      LOG.a("uploadNote::released lock");

      // Continue uploading if needed
      continueSync();
      return;
    } catch (SystemException e) {
      // Only a quota error on an SNote upload is absorbed here; every other SystemException, and
      // quota errors for other content classes, go back to the caller.
      if (e.getErrorCode() != EdamErrorCode.QUOTA_REACHED || !"samsung.snote".equals(contentClass)) {
        throw e;
      }
      LOG.b("SNOTE QUOTA REACHED", e);
      // Block further SNote uploads for this user until the rate limit has passed
      account2.setLinkedSnoteBlockedUntil(userName, System.currentTimeMillis() + e.getRateLimitDuration() * 1000);
    } finally {
      if (locked) {
        EditingSessionRegistry.getInstance().unlockEditing(noteGuid);
        LOG.a("uploadNote::released lock");
      }
    }
  }

  /**
   * Download the contents of any outdated linked notes from web
   */
  private void syncLinkedNotebookContent(LinkedNotebook linkedNotebook, boolean fullSync,
                                         NoteStoreSession session) throws Exception {
    LOG.a("syncLinkedNotebookContent()");
    long startTime = System.currentTimeMillis();

    // Download note contents (ENML documents)
    String linkedNotebookGuid = linkedNotebook.getGuid();

    ContentResolver contentResolver = getContentResolver();
    Cursor cursor = null;
    try {

      // fullSync means that we are going to try to download all notebook content
      if (fullSync) {
        cursor = contentResolver.query(LinkedNotes.linkedNotesUri, NOTE_SYNC_PROJECTION,
                              "linked_notebook_guid=? AND cached=? AND is_active=? AND " +
                              "linked_notebook_guid IN (SELECT guid FROM linked_notebooks WHERE sync_mode=?)",
                      new String[]{linkedNotebookGuid,
                          String.valueOf(0),
                          String.valueOf(1),
                          String.valueOf(2)},
                      "updated DESC ");
      }

      else {
        cursor = contentResolver.query(LinkedNotes.linkedNotesUri, NOTE_SYNC_PROJECTION,
                              "linked_notebook_guid=? AND cached=? AND is_active=? AND content_length<?",
                      new String[]{linkedNotebookGuid,
                          String.valueOf(0),
                          String.valueOf(1),
                          String.valueOf(4096)},
                      "updated DESC ");
      }

      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {

          // The cancel flag and SD card mount are checked before each item, so a cancelled sync or
          // an ejected card stops the loop between notes and never partway through one.
          performSync(this);
          // Check if user cancelled sync or SD card was ejected
          if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
            String errorMessage = this.getString(R.string.sync_cancelled);
            LOG.a(errorMessage);
            // Throwing an exception aborts the whole notebook pass, while the finally block still
            // closes the cursor.
            throw new Exception(errorMessage);
          }

          syncLinkedNoteContent(cursor, linkedNotebook, session, fullSync);
          cursor.moveToNext();
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    long endTime = System.currentTimeMillis();
    LOG.a("syncLinkedNotebookContent(): " + linkedNotebook.getShareName() + "::" + (endTime - startTime) + "ms");
  }

  /**
   * Retrieve a single note from web
   */
  private void syncLinkedNoteContent(Cursor cursor, LinkedNotebook linkedNotebook, NoteStoreSession session,
                                     boolean fullSync) {
    try {
      long startTime = System.currentTimeMillis();

      ContentResolver contentResolver = getContentResolver();

      // Column indexes follow the order of NOTE_SYNC_PROJECTION. Changing that array means
      // changing these reads as well.
      String noteGuid = cursor.getString(0);
      int noteUsn = cursor.getInt(1);
      int contentLength = cursor.getInt(2);
      String title = cursor.getString(3);
      long taskTime = cursor.getLong(4);
      long dueDate = cursor.getLong(5);
      long completedDate = cursor.getLong(6);
      boolean reminderDue = ReminderUtil.isDueActive(taskTime, dueDate, completedDate);

      LOG.a("Syncing linked note content: " + noteGuid + "of length: " + contentLength);
      Uri noteUri = Uri.withAppendedPath(Uri.withAppendedPath(LinkedNotes.linkedNotesUri, noteGuid),
          "content/enml");

      FileOutputStream outputStream = null;
      BufferedOutputStream bufferedOutput = null;
      boolean failed = false;
      ParcelFileDescriptor pfd = null;
      File dataFile = null;
      try {
        // Delete old content
        dataFile = new File(EvernoteProvider.getNoteContentPath(
            account2.userId, noteGuid, true, false));
        // Old content is deleted before the write, so a failed download leaves no file rather than
        // a stale one, and the catch below removes any partial file.
        boolean deleted = dataFile.delete();
        LOG.a("Deleted old content:" + deleted);

        pfd = contentResolver.openFileDescriptor(noteUri, "w");
        outputStream = new FileOutputStream(pfd.getFileDescriptor());
        bufferedOutput = new BufferedOutputStream(outputStream);
        session.downloadNoteContent(noteGuid, bufferedOutput);
        // The data is flushed and synced to disk before the row is marked cached, so a crash
        // cannot leave a cached flag pointing at content that was never written.
        bufferedOutput.flush();
        outputStream.getFD().sync();
        outputStream.close();
        // Set to null so the finally block does not flush and close the stream a second time.
        outputStream = null;
        LOG.a("Wrote content file: " + noteUri);

        // Generate note snippet
        String snippet = NoteGroupCursor.getNoteSnippet(getApplicationContext(), noteGuid, true);
        if (snippet != null) {
          ContentValues values = new ContentValues();
          values.put("snippet", snippet);
          int count = getApplicationContext().getContentResolver().update(SnippetUris.snippets, values,
              "note_guid=?", new String[]{noteGuid});
          // Upsert: the snippet row is inserted only when the update matched nothing.
          if (count == 0) {
            getApplicationContext().getContentResolver().insert(SnippetUris.snippets, values);
          }
        }

        // Mark cached, update local USN
        ContentValues values = new ContentValues();
        values.put("cached", true);
        values.put("usn", noteUsn);
        contentResolver.update(LinkedNotes.linkedNotesUri, values, "guid=?", new String[]{noteGuid});

        // Notify UI
        Intent intent = new Intent("com.evernote.action.CONTENT_DONE");
        intent.putExtra("guid", noteGuid);
        intent.putExtra("title", title);
        intent.putExtra("usn", noteUsn);
        // The index is 1-based for the UI, so the first row reports 1 of count.
        intent.putExtra("index", cursor.getPosition() + 1);
        intent.putExtra("count", cursor.getCount());
        intent.putExtra("linked_notebook_guid", linkedNotebook.getGuid());
        intent.putExtra("notebook_name", linkedNotebook.getShareName());
        intent.putExtra("task_type", fullSync ? 1 : 2);
        intent.putExtra("user_id", account2.userId);
        sendOrderedBroadcast(intent, null);

      } catch (IOException e) {
        failed = true;
        LOG.b(e.toString(), e);
      } finally {
        try {
          if (outputStream != null) {
            bufferedOutput.flush();
            outputStream.getFD().sync();
            outputStream.close();
          }
          if (pfd != null) {
            pfd.close();
          }
          if (failed) {
            FileUtils.deleteQuietly(dataFile);
          } else {
            // A reminder notification is raised only when the content was stored successfully.
            if (reminderDue) {
              NotificationUtil.updateReminderNotification(Evernote.getAppContext(), noteGuid,
                  linkedNotebook.getGuid(), new Date(dueDate));
            }
          }
        } catch (IOException e2) {
          // Ignored
        }
      }
      long endTime = System.currentTimeMillis();
      LOG.a("syncLinkedNoteContent(): " + (endTime - startTime) + "ms");
    } catch (Throwable t) {
      // Checked and unchecked throwables both leave the method through rethrow.
      throw rethrow(t);
    }
  }

  /**
   * Download resources for a linked notebook
   */
  private void syncLinkedNotebookResources(LinkedNotebook linkedNotebook, NoteStoreSession session,
                                           AuthResult resultHolder) throws Exception {
    LOG.a("syncLinkedNotebookResources()");
    long startTime = System.currentTimeMillis();

    // Download linked notebook resources
    String linkedNotebookGuid = linkedNotebook.getGuid();

    ContentResolver contentResolver = getContentResolver();
    Cursor cursor = null;
    try {
      cursor = contentResolver.query(LinkedResources.linkedResourcesUri,
                                     linkedResourceColumns,
                       "dirty=? AND linked_notebook_guid=? AND cached =? AND (SELECT COUNT(1) FROM linked_notes " +
                           "WHERE guid=note_guid AND is_active=1) > 0",
                      new String[]{String.valueOf(0),
                                   linkedNotebookGuid,
                                   String.valueOf(0)},
                      "usn DESC ");
      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {

          performSync(this);
          // Check if user cancelled sync or SD card was ejected
          if (syncCancelled || !SdCardMonitor.checkMounted(this)) {
            String errorMessage = this.getString(R.string.sync_cancelled);
            LOG.a(errorMessage);
            throw new Exception(errorMessage);
          }

          syncLinkedResource(cursor, linkedNotebook, session, resultHolder);
          cursor.moveToNext();
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    long endTime = System.currentTimeMillis();
    LOG.a("syncLinkedNotebookResources(): " + (endTime - startTime) + "ms");
  }

  /**
   * Download a single note resource.
   */
  private void syncLinkedResource(Cursor cursor, LinkedNotebook linkedNotebook, NoteStoreSession session,
                                  AuthResult resultHolder) throws IOException {
    try {
      long startTime = System.currentTimeMillis();

      ContentResolver contentResolver = getContentResolver();

      // Column indexes follow the order of linkedResourceColumns. Index 4 holds the hash blob,
      // which is hex-encoded to name the recognition file.
      String resourceGuid = cursor.getString(0);
      int resourceUsn = cursor.getInt(1);
      String noteGuid = cursor.getString(2);
      boolean hasRecognition = cursor.getInt(3) > 0;

      Uri resourceUri = Uri.withAppendedPath(Uri.withAppendedPath(LinkedResources.linkedResourcesUri, resourceGuid),
          "data");

      FileOutputStream outputStream = null;
      ParcelFileDescriptor pfd = null;
      try {

        pfd = contentResolver.openFileDescriptor(resourceUri, "w");
        outputStream = new FileOutputStream(pfd.getFileDescriptor());
        BufferedOutputStream bufferedOutput = new BufferedOutputStream(outputStream);
        session.downloadResourceData(resourceGuid, bufferedOutput);
        // Close failures here are ignored, and the resource still counts as written.
        try {
          bufferedOutput.flush();
          outputStream.getFD().sync();
          outputStream.close();
          // Both handles are set to null once closed, so the outer finally does not close them
          // again.
          outputStream = null;
          if (pfd != null) {
            pfd.close();
            pfd = null;
          }
        } catch (IOException e) {
          // Ignored
        }

        LOG.a("Wrote resource file: " + resourceUri);

        // Download recognition data if any
        if (hasRecognition) {

          Uri recognitionUri = LinkedNotes.linkedNotesUri.buildUpon()
              .appendEncodedPath(noteGuid)
              .appendEncodedPath("resources_recodata")
              .appendEncodedPath(HashUtil.toHex(cursor.getBlob(4)))
              .build();

          ParcelFileDescriptor recognitionPfd = null;
          FileOutputStream recognitionStream = null;
          try {
            recognitionPfd = contentResolver.openFileDescriptor(recognitionUri, "w");
            recognitionStream = new FileOutputStream(recognitionPfd.getFileDescriptor());
            // Recognition data is written in a single call, without a buffer. Any failure
            // propagates before the resource is marked cached.
            recognitionStream.write(session.getResourceRecognition(resultHolder, resourceGuid));
            LOG.a("syncLinkedResource()::downloadedRecoData()::" + recognitionUri);
          } finally {
            if (recognitionStream != null) {
              recognitionStream.getFD().sync();
              recognitionStream.close();
            }

            if (recognitionPfd != null) {
              recognitionPfd.close();
            }
          }
        }

        // Mark cached, update local USN
        ContentValues values = new ContentValues();
        values.put("cached", true);
        // reco_cached is set even when the resource has no recognition data, so these resources
        // are not revisited for it later.
        values.put("reco_cached", true);
        values.put("usn", resourceUsn);
        contentResolver.update(LinkedResources.linkedResourcesUri, values, "guid=?", new String[]{resourceGuid});

        // Notify UI
        Intent intent = new Intent("com.evernote.action.RESOURCE_DONE");
        intent.putExtra("guid", resourceGuid);
        intent.putExtra("note_guid", noteGuid);
        intent.putExtra("usn", resourceUsn);
        intent.putExtra("index", cursor.getPosition() + 1);
        intent.putExtra("count", cursor.getCount());
        intent.putExtra("linked_notebook_guid", linkedNotebook.getGuid());
        intent.putExtra("user_id", account2.userId);
        sendOrderedBroadcast(intent, null);

      } catch (IOException e) {
        // An IOException skips the cached update, so the resource stays uncached and is fetched
        // again on the next sync.
        LOG.b(e.toString(), e);
      } finally {
        if (outputStream != null) {
          try {
            outputStream.getFD().sync();
            outputStream.close();
          } catch (IOException e2) {
            // Ignored
          }
        }
        if (pfd != null) {
          pfd.close();
        }
      }
      long endTime = System.currentTimeMillis();
      LOG.a("syncLinkedResource(): " + (endTime - startTime) + "ms");
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

}
