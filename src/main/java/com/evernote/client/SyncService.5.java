package com.evernote.client;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.evernote.e.f.f;
import com.evernote.e.f.g;
import com.evernote.e.f.i;
import com.evernote.e.f.j;
import com.evernote.e.f.u;
import com.evernote.e.f.v;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.EvernoteContract;
import com.evernote.publicinterface.LinkedNoteAttrData;
import com.evernote.publicinterface.LinkedResourceAppData;
import com.evernote.publicinterface.NoteAttrData;
import com.evernote.publicinterface.Notebooks;
import com.evernote.publicinterface.ResourceAppData;
import com.evernote.publicinterface.Resources2;
import com.evernote.util.ErrorReporter;
import com.evernote.util.LogUtils;
import com.evernote.util.ReportedException;
import com.google.android.apps.analytics.dispatch.a_2;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyncService extends IntentService {

    private static final org.a.a.m LOG = LoggerFactory.getLogger(SyncService.class.getSimpleName());
    private static boolean syncFlag = false;
    public static int syncState = 0;
    private boolean cancelled;
    private AccountInfo account2 = null;

    private boolean uploadNotes(boolean updates) {
        // checked exceptions are passed on undeclared
        try {
            LOG.a((Object) ("uploadNotes::updates=" + updates));

            boolean changed = false;

            ContentResolver resolver = getContentResolver();
            Cursor c = null;
            try {
                // Add where clause to allocate only active notes.
                String whereClauseUpdate = "dirty=? AND is_active=? AND usn>?";
                String whereClauseAdd = "dirty=? AND is_active=? AND usn=?";
                if (updates) {
                    c = resolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "allnotes"), null, whereClauseUpdate,
                            new String[]{String.valueOf(1), String.valueOf(1), String.valueOf(0)}, null);
                } else {
                    c = resolver.query(Uri.withAppendedPath(EvernoteContract.authorityUri, "allnotes"), null, whereClauseAdd,
                            new String[]{String.valueOf(1), String.valueOf(1), String.valueOf(0)}, null);
                }

                if (c != null && c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        String noteGuid = c.getString(c.getColumnIndex("guid"));
                        c.getString(c.getColumnIndex("title"));
                        // A note whose guid already has a recorded error is skipped on this pass,
                        // unless the service has been cancelled, in which case every note is
                        // attempted.
                        if (cancelled ||
                                !errorExists2(noteGuid, null)) {
                            try {
                                // uploadNote may throw these without declaring them
                                if (false) {
                                    throw (com.evernote.e.c.d) null;
                                }
                                if (false) {
                                    throw (com.evernote.e.c.b) null;
                                }

                                upsertSyncRecord(noteGuid, null, 2);
                                // Each note first gets a sync record with state 2 and then its
                                // upload; only when the upload returns normally is its error text
                                // cleared with a null message.
                                uploadNote(c);
                                recordSyncError(noteGuid, null, null);
                                changed = true;
                            } catch (com.evernote.e.c.d e) {
                                a_2 tracker = a_2.a();
                                tracker.a("Exception", "SyncService-uploadNotes",
                                        e.toString(), 1);
                                try {
                                    ErrorReporter.report(new ReportedException(e), true);
                                } catch (Exception ex) {
                                    //Keep going, no need to worry
                                }
                                LogUtils.dumpLogWithKey2(getApplicationContext(), noteGuid);
                                recordSyncError(noteGuid, null, e.toString());
                                String logMsg;
                                int errorType = classifySyncError(e);
                                // Error type 3 triggers one recovery attempt while the recorded
                                // error count for the note is at most 1; once the count goes
                                // higher the note falls through to the SYNC_ERROR broadcast
                                // instead of being recovered again.
                                if (errorType == 3 && getErrorCount(noteGuid, null) <= 1) {
                                    // The guid is read again from the cursor, which still points
                                    // at the failing row, so it matches noteGuid.
                                    String recoverNoteGuid = c.getString(c.getColumnIndex("guid"));
                                    LOG.b("RECOVER_NOTE: " + recoverNoteGuid, e);
                                    // Acivate asynchronous intent to get service to recover this note.
                                    Intent intent = new Intent();
                                    intent.setAction("com.evernote.action.RECOVER_NOTE");
                                    intent.putExtra("guid", recoverNoteGuid);
                                    intent.setClass(getApplicationContext(), EvernoteService.class);
                                    startService(intent);
                                } else {
                                    // send SYNC_ERROR broadcast so user knows about the error
                                    Intent userAlertIntent = new Intent("com.evernote.action.SYNC_ERROR");
                                    userAlertIntent.putExtra("type", e.getClass().getName());
                                    userAlertIntent.putExtra("message", e.getMessage());
                                    userAlertIntent.putExtra("time_finished", System.currentTimeMillis());
                                    // account2 starts out null, so it has to be set before any
                                    // upload fails into this branch.
                                    userAlertIntent.putExtra("user_id", account2.userId);
                                    sendOrderedBroadcast(userAlertIntent, null);

                                    // Type 0 only logs and moves to the next note, type 1 ends
                                    // this pass but still reports what changed so far, type 2
                                    // propagates the exception, and any other type is ignored.
                                    switch (errorType) {
                                        case 0:
                                            logMsg = "Note: " + noteGuid;
                                            LOG.b(logMsg, e);
                                            break;
                                        case 1:
                                            // stop uploading for this pass
                                            return changed;
                                        case 2:
                                            throw e;
                                        default:
                                            break;
                                    }
                                }
                            } catch (com.evernote.e.c.b e) {
                                a_2 tracker = a_2.a();
                                tracker.a("Exception", "SyncService-uploadNotes",
                                        e.toString(), 1);
                                String logMsg;
                                recordSyncError(noteGuid, null, e.toString());
                                logMsg = "Error updating note (" + noteGuid + ")";
                                LOG.b(logMsg, e);
                            } catch (FileNotFoundException e) {
                                a_2 tracker = a_2.a();
                                tracker.a("Exception", "SyncService-uploadNotes",
                                        e.toString(), 1);
                                String logMsg;
                                logMsg = "Error updating note (" + noteGuid + ")";
                                LOG.b(logMsg, e);
                                recordSyncError(noteGuid, null, e.toString());
                            } catch (ClientException e) {
                                // The notebook is not created yet on server
                                // Do Nothing. Wait and retry later
                                a_2 tracker = a_2.a();
                                tracker.a("Exception", "SyncService-uploadNotes",
                                        e.toString(), 1);
                                String logMsg;
                                logMsg = "Error uploading note (" + noteGuid + ") because notebook doesn't exist on server";
                                LOG.b(logMsg);
                                // The error text is cleared rather than recorded, so errorExists2
                                // does not make later passes skip this note while it waits for its
                                // notebook.
                                recordSyncError(noteGuid, null, null );
                            } catch (Exception e) {
                                a_2 tracker = a_2.a();
                                tracker.a("Exception", "SyncService-uploadNotes",
                                        e.toString(), 1);
                                String logMsg;
                                logMsg = "Error updating note (" + noteGuid + ")";
                                LOG.b(logMsg, e);
                                recordSyncError(noteGuid, null, null);
                                // Unlike the cases above, an unexpected exception aborts the whole
                                // pass; the finally block still closes the cursor and updates the
                                // quota if anything was uploaded.
                                throw e;
                            }
                        }

                        c.moveToNext();
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                    c = null;
                }
                // The quota is refreshed only when at least one note went up, and this also
                // happens on early return or when an exception escapes.
                if (changed) {
                    updateQuota();
                }
            }
            return changed;
        } catch (Throwable t) {
            // rethrow lets checked exceptions leave this method without declaring them, as the
            // note at the top of the try says.
            throw rethrow(t);
        }
    }

    private boolean uploadNoteChanges() {
        LOG.a((Object) "uploadNoteChanges");
        long startTime = System.currentTimeMillis();
        boolean changed = false;
        // Deleted notes first, then updated notes, then new notes.
        deleteDirtyNotes();
        // Updates must run before additions, and both only after deletions; a failure in either
        // uploadNotes call propagates and skips the later steps.
        changed |= uploadNotes(true);
        changed |= uploadNotes(false);
        LOG.a((Object) ("UploadNoteChanges completed in: " + (System.currentTimeMillis() - startTime)));
        return changed;
    }

    /**
     * Fills the note's application-data map from the local store. Rows with a null value are added
     * by key only, and rows with a value are added as key-value pairs. If no rows are found, or
     * the query fails, the map is marked as unset.
     */
    private static void populateNoteAttributesAppData(Context context, String noteGuid, String notebookGuid, j attributes) {
        Cursor c = null;
        g attributesMap = null;
        try {
            // An empty notebook guid means the note is in a personal notebook; otherwise the
            // linked-notebook table is queried, scoped by that guid.
            if (TextUtils.isEmpty(notebookGuid)) {
                c = context.getContentResolver().query(NoteAttrData.CONTENT_URI, new String[] {"key", "value"}, "guid=? AND map_type=?", new String[] {noteGuid, "a_data"}, null);
            } else {
                c = context.getContentResolver().query(LinkedNoteAttrData.CONTENT_URI, new String[] {"key", "value"}, "guid=? AND linked_notebook_guid=? AND map_type=?", new String[] {noteGuid, notebookGuid, "a_data"}, null);
            }
            if (c != null && c.moveToFirst()) {
                attributesMap = new g();
                boolean createPrivateMap = false;
                do {
                    String key = c.getString(0);
                    String value = c.getString(1);
                    if (value == null) {
                        attributesMap.a(key);
                    } else {
                        if (!createPrivateMap) {
                            com.evernote.e.f.g.b();
                            createPrivateMap = true;
                        }
                        attributesMap.a(key, value);
                    }
                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
                c = null;
            }
        } catch (Exception e) {
            LOG.b("populateNoteAttributesAppData::error", e);
            if (c != null) {
                c.close();
                c = null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // On a read error partway through, the entries gathered so far are still attached, because
        // attributesMap was already created.
        if (attributesMap != null) {
            attributes.f(true);
            attributes.a(attributesMap);
        } else {
            attributes.f(false);
        }
    }

    /**
     * Copies the client-data key-value rows into a map. When there are no rows, the field is
     * cleared by calling C() instead of being left empty.
     */
    private static void populateNoteAttributesClientData(Context context, String noteGuid, String notebookGuid, j attributes) {
        Cursor c = null;
        HashMap<String, String> attributesMap = null;
        try {
            if (TextUtils.isEmpty(notebookGuid)) {
                c = context.getContentResolver().query(NoteAttrData.CONTENT_URI, new String[] {"key", "value"}, "guid=? AND map_type=?", new String[] {noteGuid, "c_data"}, null);
            } else {
                c = context.getContentResolver().query(LinkedNoteAttrData.CONTENT_URI, new String[] {"key", "value"}, "guid=? AND linked_notebook_guid=? AND map_type=?", new String[] {noteGuid, notebookGuid, "c_data"}, null);
            }
            if (c != null && c.moveToFirst()) {
                attributesMap = new HashMap<String, String>();
                do {
                    attributesMap.put(c.getString(0), c.getString(1));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // keep whatever was read so far
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (attributesMap != null) {
            attributes.a(attributesMap);
        } else {
            attributes.C();
        }
    }

     /**
      * Collects the resource's app-data keys into a set; if nothing is found, the field is cleared
      * by calling o().
      */
     private static void populateGuidKeys(Context context, String resourceGuid, String notebookGuid, v attributes) {
         Cursor c = null;
         g keysSet = null;
         try {
             if (TextUtils.isEmpty(notebookGuid)) {
                 c = context.getContentResolver().query(ResourceAppData.CONTENT_URI, new String[] {"key"}, "guid=?", new String[] {resourceGuid}, null);
             } else {
                 c = context.getContentResolver().query(LinkedResourceAppData.CONTENT_URI, new String[] {"key"}, "guid=? AND linked_notebook_guid=?", new String[] {resourceGuid, notebookGuid}, null);
             }
             if (c != null && c.moveToFirst()) {
                 keysSet = new g();
                 do {
                     keysSet.a(c.getString(0));
                 } while (c.moveToNext());
             }
         } catch (Exception e) {
             // keep whatever was read so far
         } finally {
             if (c != null) {
                 c.close();
             }
         }
         if (keysSet != null) {
             attributes.a(keysSet);
         } else {
             attributes.o();
         }
     }

    /**
     * Loads a note with its attributes and resources from the local database.
     */
    private i loadNote2(Context context, Cursor notesCursor) throws ClientException, FileNotFoundException {
        // checked exceptions are passed on undeclared
        try {
            ContentResolver resolver = context.getContentResolver();

            String guid = notesCursor.getString(notesCursor.getColumnIndex("guid"));
            // A usn of 0 means the note has never been on the server, and the resource handling
            // below depends on this.
            int usn = notesCursor.getInt(notesCursor.getColumnIndex("usn"));

            i note = new i();
            note.a(guid);
            note.a(notesCursor.getInt(
                    notesCursor.getColumnIndex("content_length")));
            note.a(notesCursor.getBlob(
                    notesCursor.getColumnIndex("content_hash")));

            // Read the note's ENML content.
            LOG.a((Object) ("loadNote()::NOTE GUID: " + guid));

            InputStream in = null;
            try {
                in = resolver.openInputStream(
                        Uri.withAppendedPath(com.evernote.publicinterface.Notes.notesUri, guid + "/content/enml"));
                BufferedReader reader = new BufferedReader(new InputStreamReader(in), 1024);
                StringBuilder sb = new StringBuilder();
                char[] buffer = new char[1024];
                int readByteCount=0;
                // The content is read in chunks of up to 1024 chars; read returns -1 at end of
                // stream, and only the count actually read is appended.
                while ( (readByteCount = reader.read(buffer)) != -1 ) {
                    sb.append(buffer,0,readByteCount);
                }
                note.c(sb.toString());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }

            String tmp = notesCursor.getString(notesCursor.getColumnIndex("created"));
            if (tmp != null) {
                note.a(Long.valueOf(tmp));
            }

            // Empty or missing deleted and updated values mark the field as unset instead of being
            // parsed; Long.valueOf would throw on an empty string.
            tmp = notesCursor.getString(notesCursor.getColumnIndex("deleted"));
            if (!TextUtils.isEmpty(tmp)) {
                note.c(Long.valueOf(tmp));
            } else {
                note.b(false);
            }

            tmp = notesCursor.getString(notesCursor.getColumnIndex("updated"));
            if (!TextUtils.isEmpty(tmp)) {
                note.b(Long.valueOf(tmp));
            } else {
                note.a(false);
            }

            tmp = notesCursor.getString(notesCursor.getColumnIndex("title"));
            note.b(tmp);
            note.c(notesCursor.getInt(notesCursor.getColumnIndex("is_active")) > 0);
            note.b(usn);

            String notebookGuid = notesCursor.getString(notesCursor.getColumnIndex("notebook_guid"));
            boolean hasNotebook = false;

            // Notes in DEFAULT_GUID get no notebook set here. For any other notebook guid that has
            // no local row, the account default is used instead.
            if(!"DEFAULT_GUID".equals(notebookGuid)) {
                // wait until the notebook is created before trying to create a note in it
                Cursor c = resolver.query(Notebooks.CONTENT_URI, new String[] {"guid", "usn"},
                        "guid=?", new String[] { notebookGuid }, null);
                try {
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        // A notebook whose usn is 0 has not reached the server yet; throwing
                        // ClientException makes uploadNotes skip the note quietly and retry it on
                        // a later pass.
                        hasNotebook = c.getInt(1) != 0;
                        if(!hasNotebook) {
                            throw new ClientException("Notebook not created yet");
                        }

                        note.d(notebookGuid);
                    } else {
                        note.d(account2.getDefaultNotebook());
                    }
                } finally {
                    if(c != null) {
                        c.close();
                    }
                }
            }
            List<String> tagNames = listTagNames(context, guid, null);
            note.b(tagNames);

            com.evernote.e.f.i.o();

            j attributesObject = new j();
            tmp = notesCursor.getString(notesCursor.getColumnIndex("place_name"));
            if (!TextUtils.isEmpty(tmp)) {
                attributesObject.e(tmp);
            } else {
                attributesObject.w();
            }
            tmp = notesCursor.getString(notesCursor.getColumnIndex("content_class"));
            if (!TextUtils.isEmpty(tmp)) {
                attributesObject.f(tmp);
            } else {
                attributesObject.z();
            }

            tmp = notesCursor.getString(notesCursor.getColumnIndex("task_date"));
            if (!TextUtils.isEmpty(tmp)) {
                attributesObject.c(Long.valueOf(tmp));
            } else {
                attributesObject.c(false);
            }

            tmp = notesCursor.getString(notesCursor.getColumnIndex("task_complete_date"));
            if (!TextUtils.isEmpty(tmp)) {
                attributesObject.d(Long.valueOf(tmp));
            } else {
                attributesObject.d(false);
            }

            tmp = notesCursor.getString(notesCursor.getColumnIndex("task_due_date"));
            if (!TextUtils.isEmpty(tmp)) {
                attributesObject.e(Long.valueOf(tmp));
            } else {
                attributesObject.e(false);
            }

            populateNoteAttributesAppData(context, guid, null, attributesObject);
            populateNoteAttributesClientData(context, guid, null, attributesObject);

            tmp = notesCursor.getString(notesCursor.getColumnIndex("author"));
            attributesObject.a(tmp);
            tmp = notesCursor.getString(notesCursor.getColumnIndex("latitude"));
            String tmp2 = notesCursor.getString(notesCursor.getColumnIndex("longitude"));
            if (tmp != null && tmp2 != null) {
                Double latitude = Double.valueOf(tmp);
                Double longitude = Double.valueOf(tmp2);
                // A location of exactly 0,0 is treated as no location, so altitude is also left
                // unset; one nonzero coordinate is enough for all three to be sent.
                if (latitude != 0 || longitude != 0) {
                    attributesObject.a(latitude);
                    attributesObject.b(longitude);
                    attributesObject.c(notesCursor.getDouble(notesCursor.getColumnIndex("altitude")));
                }
            }
            tmp = notesCursor.getString(notesCursor.getColumnIndex("source"));
            attributesObject.b(tmp);
            tmp = notesCursor.getString(notesCursor.getColumnIndex("source_app"));
            attributesObject.d(tmp);
            tmp = notesCursor.getString(notesCursor.getColumnIndex("source_url"));
            attributesObject.c(tmp);

            tmp = notesCursor.getString(notesCursor.getColumnIndex("subject_date"));
            if (!TextUtils.isEmpty(tmp)) {
                attributesObject.a(Long.valueOf(tmp));
            } else {
                attributesObject.a(false);
            }

            tmp = notesCursor.getString(notesCursor.getColumnIndex("note_share_date"));
            if (!TextUtils.isEmpty(tmp)) {
                attributesObject.b(Long.valueOf(tmp));
            } else {
                attributesObject.b(false);
            }

            note.a(attributesObject);

            Cursor resCursor = context.getContentResolver().query(
                    Resources2.CONTENT_URI, null,
                    "note_guid=?", new String[] { guid }, null);
            List<u> resources = new ArrayList<u>();
            if (resCursor != null) {
                try {
                    if ( resCursor.moveToFirst() ) {
                        while ( !resCursor.isAfterLast() ) {
                            String resGuid = resCursor.getString(resCursor.getColumnIndex("guid"));
                            int resUSN = resCursor.getInt(resCursor.getColumnIndex("usn"));
                            u nr = new u();
                            nr.a(resGuid);
                            nr.c(resCursor.getString(resCursor.getColumnIndex("mime")));
                            nr.a(resCursor.getShort(resCursor.getColumnIndex("width")));
                            nr.b(resCursor.getShort(resCursor.getColumnIndex("height")));
                            nr.a(resUSN);

                            v ra = new v();
                            tmp = resCursor.getString(resCursor.getColumnIndex("latitude"));
                            tmp2 = resCursor.getString(resCursor.getColumnIndex("longitude"));
                            if (tmp != null && tmp2 != null) {
                                Double latitude = Double.valueOf(tmp);
                                Double longitude = Double.valueOf(tmp2);
                                if (latitude != 0 || longitude != 0) {
                                    ra.a(latitude);
                                    ra.b(longitude);
                                    ra.c(resCursor.getDouble(resCursor.getColumnIndex("altitude")));
                                }
                            }
                            ra.a(resCursor.getInt(resCursor.getColumnIndex("attachment")) > 0);
                            ra.a(resCursor.getString(resCursor.getColumnIndex("source_url")));
                            ra.a(resCursor.getLong(resCursor.getColumnIndex("timestamp")));
                            ra.b(resCursor.getString(resCursor.getColumnIndex("filename")));
                            populateGuidKeys(context, resGuid, null, ra);
                            nr.a(ra);
                            byte[] hash = resCursor.getBlob(resCursor.getColumnIndex("hash"));
                            Uri resDataUri = Uri.withAppendedPath(Resources2.CONTENT_URI, resGuid + "/data");

                            f resData = null;

                            //Exists on server
                            if (resUSN != 0 && usn != 0) {
                                LOG.a((Object) ("Adding hash for exisiting res=" + resDataUri));
                                resData = new f();
                                resData.a(hash);
                                resData.a(resCursor.getInt(resCursor.getColumnIndex("length")));
                                nr.a(resData);
                                resources.add(nr);
                            } else {
                                LOG.a((Object) ("Adding new res=" + resDataUri));
                                resData = new com.evernote.android.hashing.HashedFileData(hash,resDataUri, context);
                                // A new resource whose file size differs from the stored length is
                                // left out of the upload, while the note itself is still sent.
                                if (resData.c() != resCursor.getInt(resCursor.getColumnIndex("length"))) {
                                    LOG.a((Object) ("Skipping a resource because of size mis-match::res guid="+resGuid));
                                } else {
                                    nr.a(resData);
                                    resources.add(nr);
                                }
                            }
                            resCursor.moveToNext();
                        }
                    }
                } finally {
                    // The resource cursor is closed even when HashedFileData or a column read
                    // throws.
                    resCursor.close();
                }
            }
            note.a(resources);
            return note;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
}
