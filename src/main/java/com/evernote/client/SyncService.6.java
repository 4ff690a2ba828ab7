package com.evernote.client;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.evernote.android.hashing.UriData;
import com.evernote.api.error.EdamErrorCode;
import com.evernote.api.error.SystemException;
import com.evernote.api.store.SyncState;
import com.evernote.api.type.Data;
import com.evernote.api.type.LinkedNotebook;
import com.evernote.api.type.Note;
import com.evernote.api.type.NoteAttributes;
import com.evernote.api.type.NoteResource;
import com.evernote.api.type.ResourceAttributes;
import com.evernote.enml.HashHex;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.EditingSessionRegistry;
import com.evernote.note.composer.NoteDraft;
import com.evernote.provider.EvernoteCacheManager;
import com.evernote.provider.EvernoteProvider;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Resources2;
import com.evernote.publicinterface.SnippetUris;
import com.evernote.publicinterface.licensing.ExternalAppHandler;
import com.evernote.util.FileUtils2;
import com.evernote.util.NotificationUtil;
import com.evernote.util.ThumbnailInfo;
import com.evernote.util.ThumbnailUtil;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * IntentService that uploads locally changed notes, updates upload-quota state and notification
 * flags, and records thumbnail download results for note snippets.
 */
public class SyncService extends IntentService {

  private static final org.a.a.m LOG = LoggerFactory.getLogger(SyncService.class.getSimpleName());

  public static int syncCount = 0;

  private SyncSession account = null;
  private ResultHolder syncClient = null;
  private AccountInfo account2 = null;
  private boolean contentUpdated = false;

  /**
   * Retrieve a note from the Evernote DB and return it as a Note object
   */
  public static Note createNoteFromCursor(Context ctx, Cursor cursor, boolean refetchResourcesForNewNotes) throws IOException {
    ContentResolver resolver = ctx.getContentResolver();

    String guid = cursor.getString(cursor.getColumnIndex("guid"));
    String linkedNotebookGuid = cursor.getString(cursor.getColumnIndex("linked_notebook_guid"));
    int note_usn =  cursor.getInt(cursor.getColumnIndex("usn"));

    Note writeNote = new Note();
    writeNote.setGuid(guid);
    writeNote.setContentLength(cursor.getInt(cursor.getColumnIndex("content_length")));
    writeNote.setContentHash(cursor.getBlob(cursor.getColumnIndex("content_hash")));

    LOG.a((Object) ("NOTE GUID: " + guid));

    //fetch the ENML from the Provider and write it into Thrift wrapped object
    InputStream noteBodyIs = null;
    BufferedReader reader = null;
    try {
      noteBodyIs = resolver.openInputStream(
          Uri.withAppendedPath(LinkedNotes.linkedNotesUri, guid + "/content/enml"));
      reader = new BufferedReader(new InputStreamReader(noteBodyIs), 1024);

      StringBuilder builder = new StringBuilder();
      int read;
      char[] charArray = new char[1024];
      while ((read = reader.read(charArray)) != -1) {
        builder.append(charArray, 0, read);
      }

      // The whole body is read into memory in 1,024-char chunks. The stream is closed in finally,
      // and close errors are ignored.
      writeNote.setContent(builder.toString());
    } finally {
      if (noteBodyIs != null) {
        try {
          noteBodyIs.close();
        } catch (IOException e) {
        }
      }
    }

    String created = cursor.getString(cursor.getColumnIndex("created"));
    if (created != null) {
      writeNote.setCreated(Long.valueOf(created));
    }

    String deleted = cursor.getString(cursor.getColumnIndex("deleted"));
    if (deleted != null) {
      writeNote.setDeleted(Long.valueOf(deleted));
    }

    String updated = cursor.getString(cursor.getColumnIndex("updated"));
    if (updated != null) {
      writeNote.setUpdated(Long.valueOf(updated));
    }

    writeNote.setTitle(cursor.getString(cursor.getColumnIndex("title")));
    writeNote.setActive(cursor.getInt(cursor.getColumnIndex("is_active")) > 0 ? true : false);
    // The note's usn is set from the same column that decides, further down, whether resources
    // carry their full data.
    writeNote.setUpdateSequenceNum(cursor.getInt(cursor.getColumnIndex("usn")));

    writeNote.setNotebookGuid(cursor.getString(cursor.getColumnIndex("notebook_guid")));
    writeNote.setTagNames(listTagNames(ctx, guid, linkedNotebookGuid));

    Note.init();
    NoteAttributes atts = new NoteAttributes();

    atts.setAuthor(cursor.getString(cursor.getColumnIndex("author")));

    String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
    String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
    if (latitude != null && longitude != null) {
      Double lat = Double.valueOf(latitude);
      Double lon = Double.valueOf(longitude);
      // Coordinates of exactly 0,0 are treated as "no location". Latitude, longitude and altitude
      // are then left unset instead of being sent as a real position.
      if (lat != 0 || lon != 0) {
        atts.setLatitude(lat);
        atts.setLongitude(lon);
        atts.setAltitude(cursor.getDouble(cursor.getColumnIndex("altitude")));
      }
    }

    atts.setSource(cursor.getString(cursor.getColumnIndex("source")));
    atts.setSourceApplication(cursor.getString(cursor.getColumnIndex("source_app")));
    atts.setSourceURL(cursor.getString(cursor.getColumnIndex("source_url")));

    String subjectDate = cursor.getString(cursor.getColumnIndex("subject_date"));
    // An empty or null date string clears the attribute's set flag instead of storing zero. This
    // keeps the field absent on the wire. The same pattern is repeated for the task and share
    // dates below.
    if (!TextUtils.isEmpty(subjectDate)) {
      atts.setSubjectDate(Long.valueOf(subjectDate));
    } else {
      atts.setSubjectDateIsSet(false);
    }

    String placeName = cursor.getString(cursor.getColumnIndex("place_name"));
    if (!TextUtils.isEmpty(placeName)) {
      atts.setPlaceName(placeName);
    } else {
      atts.unsetPlaceName();
    }

    String contentClass = cursor.getString(cursor.getColumnIndex("content_class"));
    if (!TextUtils.isEmpty(contentClass)) {
      atts.setContentClass(contentClass);
    } else {
      atts.unsetContentClass();
    }

    String taskDate = cursor.getString(cursor.getColumnIndex("task_date"));
    if (!TextUtils.isEmpty(taskDate)) {
      atts.setTaskDate(Long.valueOf(taskDate));
    } else {
      atts.setTaskDateIsSet(false);
    }

    String taskComplationDate = cursor.getString(cursor.getColumnIndex("task_complete_date"));
    if (!TextUtils.isEmpty(taskComplationDate)) {
      atts.setTaskCompleteDate(Long.valueOf(taskComplationDate));
    } else {
      atts.setTaskCompleteDateIsSet(false);
    }

    String taskDueDate = cursor.getString(cursor.getColumnIndex("task_due_date"));
    if (!TextUtils.isEmpty(taskDueDate)) {
      atts.setTaskDueDate(Long.valueOf(taskDueDate));
    } else {
      atts.setTaskDueDateIsSet(false);
    }

    String shareDate = cursor.getString(cursor.getColumnIndex("note_share_date"));
    if (!TextUtils.isEmpty(shareDate)) {
      atts.setShareDate(Long.valueOf(shareDate));
    } else {
      atts.setShareDateIsSet(false);
    }

    // Get source-related attributes.
    populateNoteAttributesAppData(ctx, guid, linkedNotebookGuid, atts);
    populateNoteAttributesClientData(ctx, guid, linkedNotebookGuid, atts);
    writeNote.setAttributes(atts);

    // Now fill in resources
    Cursor resourceCursor = ctx.getContentResolver().query(LinkedResources.linkedResourcesUri, null,
        "note_guid=?", new String[]{guid}, null);

    List<NoteResource> resources = new ArrayList<NoteResource>();

    if (resourceCursor != null) {
      try {
        if (resourceCursor.moveToFirst()) {
          while (!resourceCursor.isAfterLast()) {
            String resourceGuid =
                resourceCursor.getString(resourceCursor.getColumnIndex("guid"));
            int resUsn = resourceCursor.getInt(resourceCursor.getColumnIndex("usn"));

            NoteResource res = new NoteResource();
            res.setGuid(resourceGuid);
            res.setMime(
                resourceCursor.getString(resourceCursor.getColumnIndex("mime")));
            res.setWidth(resourceCursor.getShort(resourceCursor.getColumnIndex("width")));
            res.setHeight(
                resourceCursor.getShort(resourceCursor.getColumnIndex("height")));
            res.setUpdateSequenceNum(resUsn);

            ResourceAttributes atts2 = new ResourceAttributes();
            atts2.setAltitude(
                resourceCursor.getDouble(resourceCursor.getColumnIndex("altitude")));
            atts2.setLatitude(
                resourceCursor.getDouble(resourceCursor.getColumnIndex("latitude")));
            atts2.setLongitude(
                resourceCursor.getDouble(resourceCursor.getColumnIndex("longitude")));
            atts2.setAttachment(resourceCursor.getInt(
                resourceCursor.getColumnIndex("attachment")) > 0 ? true : false);
            atts2.setSourceURL(resourceCursor.getString(resourceCursor.getColumnIndex("source_url")));
            atts2.setTimestamp(
                resourceCursor.getLong(resourceCursor.getColumnIndex("timestamp")));
            atts2.setFileName(
                resourceCursor.getString(resourceCursor.getColumnIndex("filename")));

            populateGuidKeys(ctx, resourceGuid, linkedNotebookGuid, atts2);
            res.setAttributes(atts2);

            byte[] resHash =
                resourceCursor.getBlob(resourceCursor.getColumnIndex("hash"));
            Uri resUri = Uri.withAppendedPath(LinkedResources.linkedResourcesUri,
                resourceGuid + "/data");

            // A resource is sent with its full bytes when either it or its note has never been
            // synced (usn 0), or when the caller asks for a refetch. Otherwise only the stored
            // hash and length are sent, so the service can match the bytes it already holds.
            if ((resUsn == 0 || note_usn == 0) ||
                refetchResourcesForNewNotes) {
              LOG.a(
                  (Object) ("Adding new res=" + resUri));

              // This is a resource we haven't yet sync'ed with the service
              // so add the URI as the body

              UriData data = new UriData(resHash, resUri, ctx);

              //sanity check the resource
              if (data.getSize() != resourceCursor.getInt(
                  resourceCursor.getColumnIndex("length"))) {
                // its an issue just skip the resource and dont add it
                LOG.a(
                    (Object) ("Skipping a resource because of size mis-match::res guid=" + resourceGuid));
              } else {
                res.setData(data);
                resources.add(res);
              }
            } else {
              LOG.a(
                  (Object) ("Adding hash for exisiting res=" + resUri));

              // This is a resource we've already sync'ed with the service
              // so send only the hash of the data.
              Data data = new Data();
              data.setBodyHash(resHash);
              data.setSize(resourceCursor.getInt(resourceCursor
                  .getColumnIndex("length")));
              res.setData(data);
              resources.add(res);
            }
            resourceCursor.moveToNext();
          }
        }
      } finally {
        resourceCursor.close();
      }
    }
    writeNote.setResources(resources);
    return writeNote;
  }

  /**
   * Returns the quota cost of a note that has not yet been uploaded: the summed length of its
   * resources with usn 0, plus its content_length. A missing row adds 0.
   */
  private int getNoteContentSize(String guid, String linkedNotebookGuid) {
    int quotaUsage = 0;
    ContentResolver resolver = getContentResolver();
    Cursor cursor = null;
    //resources
    try {
      if (linkedNotebookGuid == null) {
        cursor = resolver.query(Resources2.resourcesUri, new String[]{"sum(length)"}, "note_guid=? AND usn=?", new String[]{guid, String.valueOf(0)}, null);
      } else {
        cursor = resolver.query(LinkedResources.linkedResourcesUri, new String[]{"sum(length)"}, "note_guid=? AND usn=? AND linked_notebook_guid=?", new String[]{guid, String.valueOf(0), linkedNotebookGuid}, null);
      }
      if (cursor != null && cursor.moveToFirst()) {
        quotaUsage += cursor.getInt(0);
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }

    }
    //note content
    try {
      if (linkedNotebookGuid == null) {
        cursor = resolver.query(Notes.notesUri, new String[]{"content_length"}, "guid=?", new String[]{guid}, null);
      } else {
        cursor = resolver.query(LinkedNotes.linkedNotesUri, new String[]{"content_length"}, "guid=? AND linked_notebook_guid=?", new String[]{guid, linkedNotebookGuid}, null);
      }
      if (cursor != null && cursor.moveToFirst()) {
        quotaUsage += cursor.getInt(0);
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }

    }
    return quotaUsage;
  }

  private void uploadNote(Cursor cursor) throws ClientException, FileNotFoundException {
    long customLimit = account2.getUploadLimit();
    long currentUsage = account2.getUploaded();

    String guid = cursor.getString(cursor.getColumnIndex("guid"));
    int size = getNoteContentSize(guid, null);
    // Only the bytes not yet synced are counted: resources with usn 0 plus the note body length.
    // For example, 3,000 bytes already uploaded, 500 pending and a limit of 3,400 means the note
    // is skipped, and it is logged but not failed.
    if (currentUsage + size > customLimit) {
      LOG.a((Object) ("Cannot upload Note: " + guid + ", size: " + size + ". It exceeds remaining upload quota: " + customLimit));
      return;
    }

    // Samsung SNotes may be blocked from uploading after the quota was reached, so errors are checked below
    boolean unlockNeeded = false;
    String contentClass = null;
    try {
      LOG.a((Object) ("uploadNote::abt to get lock+++++++++++++++++++++++++++++++++++++++++++" + guid));
      // The editing lock is taken without waiting. If another session holds it, the note is simply
      // not uploaded on this pass and nothing is thrown.
      if (EditingSessionRegistry.getInstance().tryLock2(guid)) {
        unlockNeeded = true;
        LOG.a((Object) "uploadNote::got lock");
        contentClass = cursor.getString(cursor.getColumnIndex("content_class"));
        if ("samsung.snote".equals(contentClass)) {
          // A future block time is set only after the service reports QUOTA_REACHED for this
          // content class. Until that time passes, these notes are skipped before any upload work
          // is done.
          if (System.currentTimeMillis() < account2.getSnoteUploadBlockedUntil()) {
            // SNOTE still blocked
            LOG.a((Object) ("SNote upload still blocked for " + (account2.getSnoteUploadBlockedUntil() - System.currentTimeMillis())));
            return;
          }
        }

        // Create the note in Thrift format. This populates the ENML, hash and resources.
        Note noteMeta = loadNote2(getApplicationContext(), cursor);
        int note_usn = noteMeta.getUpdateSequenceNum();

        NoteSync.getResourceMap(getApplicationContext(), guid, false);

        LOG.a((Object) ("Note structure prepared::will start upload now" +
            noteMeta.getGuid()));
        Note newNote;

        // A positive usn means the server already knows the note, so it is updated. A usn of 0 or
        // below goes through the path for notes that are new to the server.
        if (note_usn > 0) {
          newNote = account.updateNote(syncClient, noteMeta);
          LOG.a((Object) ("Uploaded updated note (" + newNote.getGuid() + ")"));
        } else {
          newNote = account.fetchNote(syncClient, noteMeta);
          LOG.a((Object) ("Uploaded new note (" + newNote.getGuid() + ")"));
        }

        String newGUID = newNote.getGuid();
        int newUSN = newNote.getUpdateSequenceNum();

        // draft dir of original note
        String numericId = guid;
        String draftPath = EvernoteProvider.getNotePath2(account2.userId, numericId, false, false) + "/draft";
        final File draftDir = new File(draftPath);
        // A draft directory saved under the old guid is copied into the path for the returned
        // guid. This step comes before the provider row is rewritten to the new guid.
        if (draftDir.exists() && draftDir.isDirectory()) {
          // move content of draft directory to new note
          numericId = newGUID;
          String notesPath = EvernoteProvider.getNotePath2(account2.userId, numericId, false, true);
          File dest = new File(notesPath);

          for (File f : draftDir.listFiles()) {
            String path = dest.getPath() + "/" + f.getName();
            FileUtils2.copyFileByPath(f.getPath(), path);
          }
          EvernoteCacheManager.deleteNoteFiles(account2, newGUID, false);
        }

        NoteSync.updateNote2(getApplicationContext(), guid, newNote, true, false, false, account, syncClient);

        if (!guid.equals(newGUID)) {
          // update the last viewed note
          EvernoteProvider.updateLastViewed2(getApplicationContext(), null, guid, newGUID);
        }

        ExternalAppHandler externalAppHandler = ExternalAppHandler.forContentClass(newNote.getAttributes().getContentClass());
        if (externalAppHandler != null) {
          // The state code passed here is 3 when the returned note is inactive. Otherwise it is 2
          // when the guid is unchanged and 1 when the server assigned a new guid. The broadcast's
          // note_type below uses the same 2/1 rule.
          externalAppHandler.onNoteUploaded(guid, newNote, newNote.isActive() ? (newGUID.equals(guid) ? 2 : 1) : 3, true);
        } else {
          Intent uploadIntent = new Intent("com.evernote.action.NOTE_UPLOADED");
          uploadIntent.putExtra("guid", newGUID);
          uploadIntent.putExtra("old_guid", guid);
          uploadIntent.putExtra("title", newNote.getTitle());
          uploadIntent.putExtra("usn", newUSN);
          // The index is 1-based and is taken from the caller's cursor position, so listeners can
          // show progress such as "3 of 10".
          uploadIntent.putExtra("index", cursor.getPosition() + 1);
          uploadIntent.putExtra("count", cursor.getCount());
          uploadIntent.putExtra("note_type", (guid.equals(newGUID) ? 2 : 1));
          uploadIntent.putExtra("user_id", account2.userId);
          uploadIntent.putExtra("CONTENT_CLASS", newNote.getAttributes().getContentClass());
          uploadIntent.putExtra("hash", HashHex.toHex(newNote.getContentHash()));
          uploadIntent.putExtra("is_editable", true);
          // The broadcast is ordered, so receivers run one after another rather than concurrently.
          sendOrderedBroadcast(uploadIntent, null);
        }

        if (guid.equals(newGUID)) {
          // draft files just uploaded, remove them to cleanup
          if (draftDir.exists() && draftDir.isDirectory()) {
            FileUtils2.deleteRecursive(draftDir);
          }
        } else {
          // draft files just uploaded, remove them to cleanup
          if (draftDir.exists() && draftDir.isDirectory()) {
            File stackDir = new File(draftDir.getParent());
            FileUtils2.deleteRecursive(stackDir);
            stackDir = new File(stackDir.getParent());
            stackDir.delete();
          }
        }

        // update note editing session, if it was created from draft-note
        NoteDraft noteDraft = EditingSessionRegistry.getInstance().getEditor(guid);
        if (noteDraft != null) {
          getApplicationContext();
          noteDraft.updateNote3(newUSN, guid, newGUID);
        }

        // The lock is released here before continueSync2 runs, and the flag is cleared so the
        // finally block does not unlock a second time.
        EditingSessionRegistry.getInstance().unlockEditing2(guid);
        unlockNeeded = false;
        LOG.a((Object) "uploadNote::released lock");
        continueSync2();
      } else {
        LOG.a((Object) "uploadNote::didnt get the lock");
      }
    } catch (SystemException e) {
      // A quota error on this content class records the block window and swallows the error. The
      // rate-limit duration is in seconds, so 60 becomes now plus 60,000 ms. Every other
      // SystemException, and every other throwable, is rethrown.
      if (e.getErrorCode() == EdamErrorCode.QUOTA_REACHED && "samsung.snote".equals(contentClass) ) {
        // remember the interval during which uploads are blocked
        LOG.b("SNOTE QUOTA REACHED", e);
        account2.setSnoteUploadBlockedUntil(System.currentTimeMillis() + (e.getRateLimitDuration() * 1000));
      } else {
        throw sneakyThrow(e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    } finally {
      // This covers the early return for blocked notes and any exception raised while the lock is
      // held, so the lock never stays taken after this method returns.
      if (unlockNeeded) {
        EditingSessionRegistry.getInstance().unlockEditing2(guid);
        LOG.a((Object) "uploadNote::released lock");
      }
    }
  }

  private void updateQuota() {
    // Get the uploaded amount on the server and see if we need to activate
    // or deactivate the notifications for being over quota.
    SyncState user = syncClient.getResult().getSyncState(account.getAuthToken());
    long limit = account2.getUploadLimit();
    long uploaded = user.getUploaded();
    // A negative limit ends the method before the uploaded amount or the flags are stored.
    if (limit < 0) {
      return;
    }
    // Integer percentage of the limit. For example, 480 uploaded of a 1,000 limit gives 48, so no
    // threshold is reached. The multiply by 100 is done in long arithmetic before the division.
    int computedQuotaUsage = (int) ((uploaded * 100) / limit);

    // Reset all upload flags if the uploaded amount went down.
    if (uploaded < account2.getUploaded()) {
      account2.updateUploadFlags(0);
    }
    account2.setUploaded(uploaded);

    // Only the highest threshold crossed is considered. The 95% notice is shown even for
    // above-normal privilege accounts, while the 75% and 50% notices are suppressed for them.
    if (computedQuotaUsage >= 95) {
      // At upload limit
      if (!account2.isUploadOver95()) {
        Intent intent = new Intent("com.evernote.action.QUOTA_STATUS");
        intent.putExtra("time_taken", 95);
        intent.putExtra("user_id", account2.userId);
        sendBroadcast(intent);

        com.google.android.apps.analytics.a.a_2.a()
            .a("Exception", "SyncService-updateQuota", "quota-notification-95", 0);

        //indicate up the user has hit quota
        NotificationUtil.notifyOverQuota(getApplicationContext(), computedQuotaUsage, "95",
            account2.isAboveNormalPrivilege());
      }
    } else if (computedQuotaUsage >= 75) {
      // At 75% of upload limit
      if (!account2.isUploadOver75() && !account2.isAboveNormalPrivilege()) {
        Intent intent = new Intent("com.evernote.action.QUOTA_STATUS");
        intent.putExtra("time_taken", 75);
        intent.putExtra("user_id", account2.userId);
        sendBroadcast(intent);

        com.google.android.apps.analytics.a.a_2.a()
            .a("Exception", "SyncService-updateQuota", "quota-notification-75", 0);
        NotificationUtil.notifyOverQuota(getApplicationContext(), computedQuotaUsage, "75", false);
      }
    } else if (computedQuotaUsage >= 50) {
      if (!account2.isAboveNormalPrivilege() && !account2.isUploadOver50()) {
        Intent intent = new Intent("com.evernote.action.QUOTA_STATUS");
        intent.putExtra("time_taken", 50);
        intent.putExtra("user_id", account2.userId);
        sendBroadcast(intent);

        com.google.android.apps.analytics.a.a_2.a()
            .a("Exception", "SyncService-updateQuota", "quota-notification-50", 0);
        NotificationUtil.notifyOverQuota(getApplicationContext(), computedQuotaUsage, "50", false);
      }
    }
    // The flags are always written from the current percentage, and this is what stops the same
    // threshold from notifying again on the next sync.
    account2.updateUploadFlags(computedQuotaUsage);
  }

  /**
   * Asks the service, through a session for the linked notebook, how much has been uploaded, and
   * stores that amount on the local linked-notebook row.
   */
  private void recordUpload(LinkedNotebook linkedNotebook, ResultHolder resultHelper) {
    LinkedSession linkedSession = account.getLinkedNotebookSession2(getApplicationContext(), linkedNotebook);
    setUploaded(linkedNotebook, resultHelper.getResult().getSyncState(linkedSession.getAuthToken()).getUploaded());
  }

  private void setUploaded(LinkedNotebook linkedNotebook, long uploaded) {
    ContentValues values = new ContentValues();
    values.put("uploaded", uploaded);
    getContentResolver().update(LinkedNotebooks.linkedNotebooksUri,
        values,
        "guid=?",
        new String[]{linkedNotebook.getGuid()});
  }

  /**
   * Clears the stored thumbnail state of the note with the given GUID.
   */
  public static void resetNoteSyncState(Context ctx, String noteGuid) {
    // The mime type is set to null and usn and the failure count to 0, so the snippet's thumbnail
    // is treated as missing and can be fetched again.
    ContentResolver resolver = ctx.getContentResolver();
    ContentValues values = new ContentValues();
    values.putNull("mime_type");
    values.put("usn", 0);
    values.put("download_failure_count", 0);
    resolver.update(SnippetUris.snippets, values, "note_guid=?", new String[]{noteGuid});
  }

  private static ContentValues buildThumbnailValues(String noteGuid, int usn, ThumbnailInfo bitmapInfo) {
    ContentValues values = new ContentValues();
    values.put("note_guid", noteGuid);
    values.put("mime_type", bitmapInfo.mimeType);
    values.put("usn", usn);
    values.put("download_failure_count", 0);
    return values;
  }

  /**
   * Returns true only when a supported bitmap was actually cached. If info is present but the
   * bitmap is null, the stored failure count is increased by one, for example from 2 to 3. An
   * unsupported mime type, or a failed cache write, leaves the row unchanged.
   */
  public static boolean updateThumbnail(Context context, String guid, boolean wasEmpty, int usn, ThumbnailInfo bitmapInfo,
                                        AccountInfo account) throws Exception {
    boolean hasThumbnailBitmap = false;
    ContentValues values = null;
    ContentResolver resolver = context.getContentResolver();
    if (bitmapInfo != null && bitmapInfo.bitmap != null && ThumbnailUtil.isSupportedMimeType(bitmapInfo.mimeType) &&
        EvernoteCacheManager.putThumbnailBitmap(context, guid, bitmapInfo.bitmap, wasEmpty, account)) {
      hasThumbnailBitmap = true;
      values = buildThumbnailValues(guid, usn, bitmapInfo);
    } else {
      Cursor cursor = null;
      int currentFailuresCount = 0;
      if (bitmapInfo != null && bitmapInfo.bitmap == null) {
        try {
          // count the failed thumbnail downloads of this note
          cursor = resolver.query(SnippetUris.snippets,
              new String[]{"download_failure_count"},
              "note_guid = ?",
              new String[]{guid}, null);
          // A missing snippet row counts as zero failures, so the first failure stores 1. Query
          // errors are logged and also treated as zero.
          currentFailuresCount = (cursor != null && cursor.moveToFirst()) ? cursor.getInt(0) : 0;
        } catch (Exception e) {
          LOG.b("", e);
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
        values = new ContentValues();
        values.put("note_guid", guid);
        values.put("download_failure_count", ++currentFailuresCount);
      }
    }
    if (values != null) {
      int count = resolver.update(SnippetUris.snippets, values, "note_guid=?", new String[]{guid});
      LOG.a((Object) ("updateNoteThumbnail()::count=" + count));
    }
    return hasThumbnailBitmap;
  }

}
