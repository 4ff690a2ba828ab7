package com.evernote.note.composer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.R;
import com.evernote.enml.HashHex;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Resource;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.client.NoteSync;
import com.evernote.client.SyncMode;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.enml.EnmlUtil;
import com.evernote.enml.ResourceRef;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.richtext.RichTextComposer;
import com.evernote.provider.EvernoteCacheManager;
import com.evernote.provider.EvernoteProvider;
import com.evernote.provider.EvernoteUriMatcher;
import com.evernote.publicinterface.LinkedNoteAttrData;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.LinkedResourceAppData;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.NoteAttrData;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.ResourceAppData;
import com.evernote.publicinterface.Resources;
import com.evernote.publicinterface.ShortcutUris;
import com.evernote.publicinterface.SnippetUris;
import com.evernote.publicinterface.licensing.ExternalAppHandler;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.ErrorReporter;
import com.evernote.util.FileUtils;
import com.evernote.util.MimeTypes;
import com.evernote.util.NotificationUtil;
import com.evernote.util.ReminderUtil;
import com.evernote.util.ReportedException;
import com.evernote.util.SystemUtils;
import com.evernote.util.ThumbnailUtil;
import com.evernote.util.ossupport.ThumbnailHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Maintains the state of a note in the note editor and saves it to the draft
 * directory and the content provider.
 */
public class NoteDraft {

    static final org.a.a.m logger = LoggerFactory.getLogger(NoteDraft.class.getSimpleName());

    /**
     * Path of the ENML file that writeEnml reads for notes that are not simple rich text.
     * setUnsavedContentFile fills it lazily with content.enml inside the draft directory, and
     * callers set it to null first when the directory may have changed, because the setter only
     * fills a null path.
     */
    protected String unsavedContentFilePath;
    /**
     * ENML string of a simple rich text note. saveIntermediate sets it from the editor content,
     * and writeEnml and updateThumbnail read it; writeEnml sets it back to null once the file is
     * written.
     */
    private String contentEnml;

    /**
     * Attachments as of the last save or load, and null until then. updateResources diffs the
     * editor's new list against it by uri, and updateThumbnail picks the preview from it.
     */
    protected List<AttachmentInfo> resources = null;
    /**
     * Tag guids written by the last save. saveIntermediate passes them, together with the editor's
     * new list, to EvernoteService.updateNoteTags2 and then replaces this list with the new one.
     */
    protected List<String> tagGuids = new ArrayList<>();
    /**
     * Metadata of the edited note. Its guid keys the registry lock, the provider rows and the file
     * paths, and it is reassigned in place when an upload, a conflict copy or a notebook-space
     * move gives the note a new guid.
     */
    protected NoteMetadata noteData = new NoteMetadata();
    /**
     * USN the current edit is based on, 0 for a note never uploaded. isNoteUsnChanged compares it
     * with the stored USN to decide whether writeEnml must merge, and updateNote and
     * notifyNoteConflict advance it when the server copy is accepted.
     */
    protected int editedUsn = 0;
    /**
     * Reported to external apps and in the save broadcast as note type 1 when true and 2 when
     * false.
     */
    protected boolean newNote = false;
    /**
     * Whether the resource set has been changed during editing.
     */
    protected boolean resourcesChanged = false;
    /**
     * Chooses where saved content comes from: true takes the ENML string from the listener, false
     * takes the ENML file at unsavedContentFilePath. getPlainText refuses to run when this is
     * false.
     */
    protected boolean simpleRichText = true;
    /**
     * True once initDraft has resolved the directory and registered this editor. resetDraftState
     * clears it so the next save redoes both; deleteTempFile skips all cleanup while it is false,
     * and discard checks it to decide how to end the session.
     */
    protected boolean draftInitialized = false;
    /**
     * Mirror of noteData.linkedNotebook that selects the linked-notebook tables and paths. It is
     * reassigned together with noteData whenever the notebook space changes.
     */
    public boolean linkedNotebook = false;
    /**
     * Whether the draft is for a note that has not been committed yet.
     */
    protected boolean draftCreated = false;
    /**
     * Set once the session has ended, through doneInternal or discard. The locked entry points
     * check it first and return without touching files or rows.
     */
    protected boolean exited = false;
    /**
     * Directory cached by getDraftPath; null means it must be resolved again. addResource and
     * removeResource read the field directly instead of calling getDraftPath, so initDraft must
     * have run before them.
     */
    private String draftPath = null;
    /**
     * Extra path removed last by deleteTempFile.
     */
    private String tempPath = null;
    /**
     * Plain text filled by loading the content; getPlainText hands it out once and then clears it.
     */
    protected String plainText = null;
    Context context = null;
    /**
     * Worker looper thread whose handler receives the numbered request messages; doneInternal and
     * discard quit its looper.
     */
    private CallbackLooperThread handlerThread = null;
    /**
     * Handles the messages posted to the worker thread and holds a reference back to this draft.
     */
    Handler.Callback callback = new WorkerMessageHandler(this);
    /**
     * Editor side of a save: it supplies metadata, tags, attachments, content and an optional
     * thumbnail uri, and receives the save start and finish, conflict and metadata events.
     */
    protected DraftSaveCallbacks listener = null;
    /**
     * Account whose user id selects the note, draft and resource directories.
     */
    protected AccountInfo account = null;
    /**
     * Whether this instance has written the note row. False makes the next saveNoteRow insert with
     * the full new-note column set, true makes it update. It also decides whether a pending
     * notebook change is applied in place or by moving the note.
     */
    protected boolean noteInserted = false;

    /**
     * Starts a session for a note that does not exist yet, in the given notebook space.
     * draftCreated is set to true, so getDraftPath resolves the note path rather than the draft
     * path.
     */
    protected NoteDraft(Context context, String notebookGuid, boolean isLinkedNotebook,
                        DraftSaveCallbacks listener, AccountInfo account) {
        this.listener = listener;
        this.account = account;
        this.context = context;
        this.linkedNotebook = isLinkedNotebook;

        this.draftCreated = true;

        noteData.notebookGuid = notebookGuid;
        noteData.linkedNotebook = isLinkedNotebook;

        // The worker must be running before any request method is called, because they all post to
        // handlerThread.handler.
        handlerThread = new CallbackLooperThread(callback);
        handlerThread.start();

        logger.a("DraftNew()::looper run called");
        try {
            // Blocks until awaitReady reports true. An interrupt ends the wait and is only logged.
            while (!handlerThread.awaitReady()) {
                wait();
                logger.a("DraftNew()::waiting over");
            }
            logger.a("DraftNew()::inited");
        } catch (InterruptedException ie) {
            logger.b("error" + ie.toString(), ie);
        }
    }

    /**
     * Called when the note has been modified remotely while it is being edited.
     *
     * @return 0 if nothing was done, 1 if only the metadata changed, otherwise the user's choice
     */
    public final int notifyNoteConflict(Context context, Note note) {
        logger.a("notifyNoteConflict()::mbIsExited=" + exited + "::mMetainfo.guid=" + noteData.guid);
        // Stays 0 for every early return, so a notification for an ended session, for another note
        // or one that fails reports that nothing was done.
        int user_choice = 0;
        String guid = note.getGuid();
        try {
            logger.a("notifyNoteConflict::abt to get lock");
            // The lock is taken under the incoming note's guid rather than noteData.guid, so the
            // finally block unlocks the same key even after choice 1 has replaced noteData.guid.
            EditingSessionRegistry.getInstance().lockEditing(guid);
            logger.a("notifyNoteConflict::got lock");
            // An ended session, or a note whose guid differs when compared ignoring case, is left
            // alone.
            if (exited == true) return 0;
            if (noteData.guid.equalsIgnoreCase(guid) == false) return 0;

            // only the metadata changed, no need to disrupt the user
            if (NoteSync.noteContentEqual(note, noteData.contentHash, noteData.contentLength) == true &&
                    note.getNotebookGuid().equals(noteData.notebookGuid) == true) {
                logger.a("notifyNoteConflict()::just the meta is changed; dont bother the user");
                // Equal content hash and length plus the same notebook mean that only attributes
                // changed. The draft adopts the server USN, so the next save does not treat the
                // note as conflicting, and refreshes its attributes without asking the user.
                editedUsn = note.getUpdateSequenceNum();

                noteData.updateAttributes(context, note.getAttributes());
                listener.onMetadataSaved(noteData);

                return 1;
            }

            // Otherwise the editor decides. Only choices 3 and 1 act here; any other value is
            // returned to the caller unchanged.
            user_choice = listener.onConflictDetection();
            logger.a("notifyNoteConflict()::user_choice=" + user_choice);
            // Choice 3 drops the local edits through discard, which ends the session.
            if (user_choice == 3) {
                discard(context);
            } else if (user_choice == 1) {
                // Choice 1 keeps the local edits as a separate note. The draft is copied under a
                // new guid, the registry entry is renamed, and the cached directory and unsaved
                // content path are cleared so they resolve under the new guid. The content is then
                // reloaded, and editedUsn drops to 0 because the copy has no server version yet.
                String newNoteGuid = DraftNote.copyDraftToNewNote(context, account,
                        noteData.guid, noteData.notebookGuid,
                        linkedNotebook);
                EditingSessionRegistry.getInstance().renameEditor(noteData.guid, newNoteGuid);
                noteData.guid = newNoteGuid;
                resetDraftState();
                unsavedContentFilePath = null;
                loadContent(context);
                editedUsn = 0;
                listener.onMetadataSaved(noteData);
            }

        } catch (Exception e) {
            logger.b("notifyNoteConflict()::error=" + e.toString(), e);
            return 0;
        } finally {
            EditingSessionRegistry.getInstance().unlockEditing2(guid);
            logger.a("updateNote::released lock");
        }

        return user_choice;
    }

    /**
     * The local copy of this note has been saved to the server.
     *
     * @param usn the new usn of the note
     * @param oldNoteGuid the guid the edit session currently holds
     * @param newNoteGuid the new guid for the edit session
     */
    public final void updateNote(int usn, String oldNoteGuid, String newNoteGuid) {
        logger.a("updateNote()::mbIsExited=" + exited + "::mMetainfo.guid=" + noteData.guid + "::old noteGuid=" + oldNoteGuid +
                "::newNoteGuid noteGuid=" + newNoteGuid + "::new usn=" + usn + "::current usn=" + editedUsn);
        // The guid is captured before any change, so the outer lock and unlock use the same key
        // even when the note is renamed below.
        String guid = noteData.guid;
        try {
            logger.a("updateNote::abt to get lock");
            EditingSessionRegistry.getInstance().lockEditing(guid);
            logger.a("updateNote::got lock");
            if (exited == true) return;
            // Uploads of other notes are ignored. The comparison is case-sensitive, unlike the one
            // in notifyNoteConflict.
            if (oldNoteGuid.equals(noteData.guid) == false) {
                logger.a("updateNote::Not for us");
                return;
            }
            // The uploaded USN becomes the base of the edit, so isNoteUsnChanged sees no conflict
            // at the next save.
            editedUsn = usn;
            // take care of a guid change
            if (noteData.guid.equals(newNoteGuid) == false) {
                try {
                    logger.a("updateNote::abt to get lock");
                    // A server-assigned guid also needs the new key locked while the registry
                    // entry, noteData.guid and the draft files move over; the inner finally
                    // releases that second lock.
                    EditingSessionRegistry.getInstance().lockEditing(newNoteGuid);
                    logger.a("updateNote::got lock" + newNoteGuid);
                    noteData.guid = newNoteGuid;
                    EditingSessionRegistry.getInstance().renameEditor(oldNoteGuid, newNoteGuid);
                    // Files under the old guid's draft directory move to the new guid's directory
                    // before the cached path is cleared.
                    moveNoteFiles(account.userId, oldNoteGuid, newNoteGuid);
                    resetDraftState();
                    // While draftCreated is false, the content lives in the draft directory, so
                    // the unsaved content path is rebuilt from the freshly resolved directory.
                    if (draftCreated == false) {
                        unsavedContentFilePath = null;
                        setUnsavedContentFile();
                    }
                } finally {
                    EditingSessionRegistry.getInstance().unlockEditing2(newNoteGuid);
                    logger.a("updateNote::released lock" + newNoteGuid);
                }
            } else {
                // With the same guid only the cached directory and the initialized flag are
                // cleared, so the next save resolves the path and registers again.
                resetDraftState();
            }
            logger.a("updateNote::Guid changed");

        } catch (Exception e) {
            logger.b("updateNote::error" + e.toString(), e);
        } finally {
            EditingSessionRegistry.getInstance().unlockEditing2(guid);
            logger.a("updateNote::released lock");
        }
    }

    /**
     * Posts an intermediate save to the worker thread. saveIntermediate removes any requests of
     * this kind still queued, so repeated calls collapse into whichever save runs next.
     */
    public final void requestSaveIntermediate(boolean markDirty) {
        // Message codes used with the worker handler: 1 is an intermediate save, 2 is done, 3 is
        // exit and 4 is discard. For a save, arg1 carries markDirty as 1 or 0.
        Message msg = handlerThread.handler.obtainMessage(1);
        msg.arg1 = markDirty ? 1 : 0;
        handlerThread.handler.sendMessage(msg);
    }

    /**
     * Posts the done request; like the other request methods it returns without waiting for the
     * worker.
     */
    public final void requestDone() {
        handlerThread.handler.sendEmptyMessage(2);
    }

    /**
     * Saves on the calling thread with forceSync true, which ends the session through doneInternal
     * and starts a sync.
     */
    public final void save(Context context) {
        saveIntermediate(context, true, false);
    }

    public final void requestDiscard() {
        handlerThread.handler.sendEmptyMessage(4);
    }

    public final void requestExit() {
        handlerThread.handler.sendEmptyMessage(3);
    }

    /** Saves the note with what the callbacks hand over, then finishes the draft. */
    public final void start() {
        // Both messages go to the same looper queue, so the done request is handled before the
        // exit request.
        requestDone();
        requestExit();
    }

    /** Finishes the draft after a last save; its working files are deleted. */
    public final void scheduleDelete() {
        requestExit();
    }

    /** Drops the edits of the draft. */
    public final void scheduleDiscard() {
        requestDiscard();
    }

    /**
     * Uses the context given to the constructor.
     */
    public final void save() {
        save(context);
    }

    public final NoteMetadata getNoteData() {
        return noteData;
    }

    /**
     * False both before the attachments are known (null) and when the note has none.
     */
    public final boolean hasResources() {
        return resources != null && !resources.isEmpty();
    }

    /** Told by the sync that the note was uploaded, with its new USN and (maybe new) guid. */
    public final void updateNote2(int usn, String oldNoteGuid, String newNoteGuid) {
        updateNote(usn, oldNoteGuid, newNoteGuid);
    }

    public final void updateNote3(int usn, String oldNoteGuid, String newNoteGuid) {
        updateNote(usn, oldNoteGuid, newNoteGuid);
    }

    /**
     * Static move for a note held only as metadata. It delegates to moveToDifferentNotebookSpace,
     * which also repoints shortcuts and moves files instead of copying them.
     */
    public static String moveNoteToNotebookSpace(Context context, NoteMetadata metainfo, AccountInfo aInfo) {
        return moveToDifferentNotebookSpace(context, metainfo, aInfo);
    }

    /**
     * Copies the note into the notebook space it was moved to and marks the old note inactive.
     */
    private String moveDraftToDifferentNotebookSpace(Context context) throws Exception {
        // Called from saveIntermediate while the old guid is locked. It creates the new note
        // first, then retires the old row, copies attribute and resource rows and files, and only
        // at the end switches noteData and the registry to the new guid.
        logger.a("moveToDifferentNotebookSpace()");

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = null;
        String newGuid;
        // The old guid is kept for the attribute and resource queries below, since noteData.guid
        // is replaced only at the end.
        String oldNoteGuid = noteData.guid;

        // The target tables follow newNotebookLinked, while every query of old data below follows
        // linkedNotebook, the space the note is leaving.
        if (noteData.newNotebookLinked) {
            values = buildMovedLinkedNoteValues(this.context, noteData, noteData.newNotebookGuid);
            resolver.insert(LinkedNotes.CONTENT_URI, values);
            // The builder generates the new guid, so it is read back from the values that were
            // inserted.
            newGuid = (String) values.get("guid");
        } else {
            values = buildMovedNoteValues(noteData, noteData.newNotebookGuid);
            resolver.insert(Notes.CONTENT_URI, values);
            newGuid = (String) values.get("guid");
        }
        logger.a("added new note guid=" + newGuid);

        // set previous note to inactive
        values.clear();
        // The old note is kept but marked inactive and dirty rather than deleted.
        if (noteData.linkedNotebook) {
            values.put("dirty", 1);
            values.put("is_active", 0);
            resolver.update(LinkedNotes.CONTENT_URI, values, "guid=?", new String[]{noteData.guid});
        } else {
            values.put("dirty", 1);
            values.put("is_active", 0);
            resolver.update(Notes.CONTENT_URI, values, "guid=?", new String[]{noteData.guid});
        }
        logger.a("marked note guid as inactive =" + noteData.guid);

        // copy the note attributes
        Cursor cursor = null;
        if (noteData.linkedNotebook) {
            cursor = context.getContentResolver().query(LinkedNoteAttrData.CONTENT_URI,
                    null,
                    "guid=?",
                    new String[]{oldNoteGuid}, null);
        } else {
            cursor = context.getContentResolver().query(NoteAttrData.CONTENT_URI,
                    null,
                    "guid=?",
                    new String[]{oldNoteGuid}, null);
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The array is sized from the cursor count and filled once per row, so it is
                // complete when bulkInsert runs.
                ContentValues[] bulkValues = new ContentValues[cursor.getCount()];
                int value_index = 0;
                do {
                    ContentValues new_values = new ContentValues();
                    new_values.put("guid", newGuid);
                    new_values.put("map_type", cursor.getInt(cursor.getColumnIndex("map_type")));
                    new_values.put("value", cursor.getString(cursor.getColumnIndex("value")));
                    new_values.put("key", cursor.getString(cursor.getColumnIndex("key")));

                    // Rows for a personal target get an explicit null linked notebook guid; rows
                    // for a linked target get the new linked notebook guid.
                    if (noteData.newNotebookLinked) {
                        new_values.put("linked_notebook_guid", noteData.newNotebookGuid);
                    } else {
                        new_values.put("linked_notebook_guid", (String) null);
                    }

                    bulkValues[value_index++] = new_values;
                } while (cursor.moveToNext());
                logger.a("adding note attribute data::count=" + bulkValues.length);
                resolver.bulkInsert(noteData.newNotebookLinked ? LinkedNoteAttrData.CONTENT_URI
                        : NoteAttrData.CONTENT_URI, bulkValues);
            }
            cursor.close();
        }

        // copy the resources, dropping recognition data
        if (noteData.linkedNotebook) {
            // Each resource becomes a new row under the new note with its own fresh guid, USN 0,
            // dirty set and recognition cleared; the file, size, location, camera and source
            // fields are copied as stored.
            cursor = context.getContentResolver().query(LinkedResources.CONTENT_URI,
                    null,
                    "note_guid=?",
                    new String[]{oldNoteGuid}, null);
        } else {
            cursor = context.getContentResolver().query(Resources.CONTENT_URI,
                    null,
                    "note_guid=?",
                    new String[]{oldNoteGuid}, null);
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ContentValues[] bulkValues = new ContentValues[cursor.getCount()];
                int value_index = 0;
                do {
                    ContentValues nV = new ContentValues();
                    nV.put("note_guid", newGuid);
                    String resourceGuid = Evernote.generateUuid();
                    nV.put("guid", resourceGuid);
                    nV.put("usn", 0);
                    nV.put("dirty", 1);
                    nV.put("has_recognition", 0);
                    nV.put("cached", cursor.getInt(cursor.getColumnIndex("cached")));
                    nV.put("attachment", cursor.getString(cursor.getColumnIndex("attachment")));
                    nV.put("camera_make", cursor.getString(cursor.getColumnIndex("camera_make")));
                    nV.put("camera_model", cursor.getString(cursor.getColumnIndex("camera_model")));
                    nV.put("filename", cursor.getString(cursor.getColumnIndex("filename")));
                    nV.put("height", cursor.getInt(cursor.getColumnIndex("height")));
                    nV.put("length", cursor.getInt(cursor.getColumnIndex("length")));
                    nV.put("longitude", cursor.getDouble(cursor.getColumnIndex("longitude")));
                    nV.put("altitude", cursor.getDouble(cursor.getColumnIndex("altitude")));
                    nV.put("latitude", cursor.getDouble(cursor.getColumnIndex("latitude")));
                    nV.put("reco_cached", 0);
                    nV.put("resource_file", cursor.getString(cursor.getColumnIndex("resource_file")));
                    // The hash is kept as it is, so the copied .dat files, which are named by the
                    // hex of the hash, still match their rows.
                    nV.put("hash", cursor.getBlob(cursor.getColumnIndex("hash")));
                    nV.put("source_url", cursor.getString(cursor.getColumnIndex("source_url")));
                    nV.put("timestamp", cursor.getLong(cursor.getColumnIndex("timestamp")));
                    nV.put("mime", cursor.getString(cursor.getColumnIndex("mime")));
                    nV.put("width", cursor.getInt(cursor.getColumnIndex("width")));
                    if (noteData.newNotebookLinked) {
                        nV.put("linked_notebook_guid", noteData.newNotebookGuid);
                    }

                    bulkValues[value_index++] = nV;

                    // copy the resource attributes
                    Cursor appDataCursor = null;
                    // Application data is looked up by the old resource guid and reinserted under
                    // the new one, one insert per row; only the key column is copied.
                    if (noteData.linkedNotebook) {
                        appDataCursor = context.getContentResolver().query(LinkedResourceAppData.CONTENT_URI,
                                null,
                                "guid=?",
                                new String[]{cursor.getString(cursor.getColumnIndex("guid"))}, null);
                    } else {
                        appDataCursor = context.getContentResolver().query(ResourceAppData.CONTENT_URI,
                                null,
                                "guid=?",
                                new String[]{cursor.getString(cursor.getColumnIndex("guid"))}, null);
                    }

                    if (appDataCursor != null) {
                        if (appDataCursor.moveToFirst()) {
                            // A single ContentValues is reused and cleared after each insert.
                            ContentValues tNv = new ContentValues();
                            do {
                                tNv.put("guid", resourceGuid);
                                tNv.put("key", appDataCursor.getString(appDataCursor.getColumnIndex("key")));

                                if (noteData.newNotebookLinked) {
                                    tNv.put("linked_notebook_guid", noteData.newNotebookGuid);
                                }

                                resolver.insert(noteData.newNotebookLinked ? LinkedResourceAppData.CONTENT_URI
                                        : ResourceAppData.CONTENT_URI, tNv);

                                tNv.clear();
                            } while (appDataCursor.moveToNext());
                        }
                        appDataCursor.close();
                    }
                } while (cursor.moveToNext());
                logger.a("adding resources::count=" + bulkValues.length);
                resolver.bulkInsert(noteData.newNotebookLinked ? LinkedResources.CONTENT_URI
                        : Resources.CONTENT_URI, bulkValues);
            }
            cursor.close();
        }

        // copy the files
        File previousdraftPath = new File(draftPath);
        // Files are copied, not moved: first the .dat files in the parent of the draft directory,
        // then every plain file inside the draft directory, all into the directory getNotePath
        // returns for the new guid and space. Subdirectories are skipped.
        File copyDraftPath = new File(EvernoteProvider.getNotePath(account.userId, newGuid,
                noteData.newNotebookLinked, true));

        File[] previousdraftFiles = previousdraftPath.getParentFile().listFiles();
        for (File f : previousdraftFiles) {
            if (f.isDirectory()) continue;
            if (f.getName().endsWith(".dat")) {
                String destinationPath = copyDraftPath.getPath() + "/" + f.getName();
                FileUtils.copyFileByPath(f.getPath(), destinationPath);
            }
        }

        previousdraftFiles = previousdraftPath.listFiles();
        for (File f : previousdraftFiles) {
            if (f.isDirectory()) continue;
            String destinationPath = copyDraftPath.getPath() + "/" + f.getName();
            FileUtils.copyFileByPath(f.getPath(), destinationPath);
        }

        // The draft switches to the new space and guid only after all copies; an exception before
        // this point leaves noteData on the old note.
        noteData.notebookGuid = noteData.newNotebookGuid;
        noteData.linkedNotebook = noteData.newNotebookLinked;
        noteData.clearPendingNotebook();
        linkedNotebook = noteData.linkedNotebook;
        String previousGuid = noteData.guid;
        noteData.guid = newGuid;
        // The new guid is locked and not released here. saveIntermediate's finally unlocks
        // noteData.guid, now the new guid, and the recorded old guid, which balances this lock and
        // the one taken at the start of the save.
        EditingSessionRegistry.getInstance().lockEditing(newGuid);
        EditingSessionRegistry.getInstance().renameEditor(previousGuid, newGuid);

        return newGuid;
    }

    /**
     * Writes the current note data from the editor to disk and to the provider,
     * optionally finishing the edit session.
     */
    protected final void saveIntermediate(Context context, boolean forceSync, boolean isCallFromOnPause) {

        // Runs the whole save under the lock on noteData.guid: resolve the directory, gather
        // editor state, write tags, resources and content.enml, store the content hash and length,
        // write the note row, handle reminders, a notebook-space move and the snippet, then
        // announce the save. forceSync ends the session afterwards, and the finally block reports
        // the outcome to the listener and releases the locks.
        logger.a("saveIntermediate()::done=" + forceSync + "::mbIsExited=" + exited);
        String error = null;
        String oldNoteGuid = null;
        boolean alreadyExited = false;
        try {
            if (listener == null) {
                throw new IllegalArgumentException("auto save interface needs to be implemented");
            }

            if (listener.onSaveStart() == false) {
                logger.a("saveIntermediateInternal()::Client said do not proceed");
            }

            logger.a("saveIntermediate::abt to get lock");
            EditingSessionRegistry.getInstance().lockEditing(noteData.guid);
            logger.a("saveIntermediate::got lock");

            // Queued intermediate-save requests are dropped because this save already covers their
            // state.
            handlerThread.handler.removeMessages(1);

            // After the session has ended nothing is written; the error text makes onSaveFinish
            // and any external app see a failure, with reason code 4 further down.
            if (exited) {
                alreadyExited = true;
                error = "already exited";
                return;
            }

            // The first forced save of a note that was still a draft switches it to the note path:
            // draftCreated becomes true and the cached directory is cleared, so getDraftPath
            // resolves the note path next.
            if (draftCreated == false && forceSync) {
                draftCreated = true;
                resetDraftState();
            }

            // fill in the metadata from the editor
            listener.applyMetadata(noteData);

            // A notebook change before the row exists needs no move. The target space simply
            // replaces the current one, and the cached directory is reset because the directory
            // depends on the linked flag. After the row is inserted, the change is handled by the
            // move further down.
            if (noteData.hasPendingNotebook() && noteInserted == false) {
                logger.a("isNotebookSpaceChanged::mbIsNoteInserted" + noteInserted);

                noteData.linkedNotebook = noteData.newNotebookLinked;
                linkedNotebook = noteData.linkedNotebook;
                noteData.notebookGuid = noteData.newNotebookGuid;
                noteData.clearPendingNotebook();

                resetDraftState();
            }

            long now = System.currentTimeMillis();

            // initDraft must come before updateResources, because addResource and removeResource
            // use the draftPath field without resolving it.
            initDraft();

            ContentResolver resolver = context.getContentResolver();

            List<String> newTagGuids = listener.getTags();
            List<AttachmentInfo> newResources = listener.getAttachments();

            // A null list from the listener keeps the current attachments, so the diff below finds
            // no change.
            if (newResources == null) {
                newResources = resources;
            }

            // Content from a thumbnail uri is copied verbatim later, so the editor content is
            // gathered only when there is no such uri.
            if (listener.getThumbnailUri() == null) {
                if (!isSimpleRichText()) {
                    setUnsavedContentFile();
                } else {
                    String contentEnml;
                    String latestContent = listener.getContent();
                    // For simple rich text, null from the editor falls back to getPlainText, an
                    // empty string goes through RichTextComposer.toEnml, and any other string is
                    // used as ENML as it is.
                    if (latestContent == null) {
                        contentEnml = getPlainText(this.context);
                    } else if (latestContent.length() == 0) {
                        contentEnml = RichTextComposer.toEnml(latestContent);
                    } else {
                        contentEnml = latestContent;
                    }
                    setContentEnml(contentEnml);
                }
            }

            // Tags are touched only when the editor returns a list; linked notes also pass their
            // notebook guid.
            if (newTagGuids != null) {
                if (linkedNotebook) {
                    EvernoteService.updateNoteTags2(noteData.guid, noteData.notebookGuid, tagGuids, newTagGuids, resolver);
                } else {
                    EvernoteService.updateNoteTags2(noteData.guid, null, tagGuids, newTagGuids, resolver);
                }
                tagGuids = newTagGuids;
            }

            // One reference per attachment of the new list, in the same order, filled by
            // updateResources and consumed by writeEnml.
            List<ResourceRef> resourceRefList = new ArrayList<>(newResources.size());

            // Rows and .dat files are added and removed before the ENML is written, so the
            // references point at stored resources.
            updateResources(context, resources, newResources, resourceRefList);
            resources = newResources;

            if (listener.getThumbnailUri() != null) {
                createEnml(context, listener.getThumbnailUri(), this.draftPath + "/content.enml");
            } else {
                writeEnml(context, resourceRefList, this.draftPath + "/content.enml");
            }

            // Hash and length of the file just written go into noteData. saveNoteRow stores them,
            // and notifyNoteConflict compares them with the server note to recognise a change that
            // touched only metadata.
            byte[] fileChecksum = FileUtils.getFileMd5(this.draftPath + "/content.enml");
            long fileLength = FileUtils.getFileLength(this.draftPath + "/content.enml");

            noteData.contentHash = fileChecksum;
            noteData.contentLength = fileLength;

            // The row is written before a possible move, so the attribute and resource rows that a
            // move copies reflect this save.
            saveNoteRow(context);

            // The reminder notification is refreshed only when ReminderUtil.isDueActive accepts
            // the three reminder dates; linked notes pass their notebook guid.
            if (ReminderUtil.isDueActive(noteData.getTaskDate(), noteData.getTaskDueDate(), noteData.getTaskCompleteDate())) {
                NotificationUtil.updateReminderNotification(context, noteData.guid,
                        noteData.linkedNotebook ? noteData.notebookGuid : null, noteData.getTaskDueDate());
            }

            // the note has been moved to a different notebook space
            if (noteData.hasPendingNotebook()) {
                // The move replaces noteData.guid, so the old guid is kept for the finally block
                // to release the lock taken on it at the start.
                String previousGuid = noteData.guid;
                moveDraftToDifferentNotebookSpace(context);
                oldNoteGuid = previousGuid;
            }

            // The snippet row is updated, or inserted with USN 0 when no row matched; a null
            // snippet leaves the table as it is.
            String snippet = NoteGroupCursor.getNoteSnippet(context, noteData.guid, noteData.linkedNotebook);
            if (snippet != null) {
                ContentValues snippetValues = new ContentValues();
                snippetValues.put("snippet", snippet);
                if (context.getContentResolver().update(SnippetUris.snippets,
                        snippetValues, "note_guid=?",
                        new String[]{noteData.guid}) == 0) {
                    snippetValues.put("note_guid", noteData.guid);
                    snippetValues.put("usn", 0);
                    context.getContentResolver().insert(SnippetUris.snippets, snippetValues);
                }
            }
            AccountInfo evernoteAccount = AccountManager2.getInstance()
                    .getActiveAccount();

            // 0 stands for no active account, in which case the user_id extra is left out.
            int userID = 0;
            if (evernoteAccount != null) {
                userID = evernoteAccount.userId;
            }

            ExternalAppHandler externalApp = ExternalAppHandler.forContentClass(
                    noteData.contentClass);

            // Notes whose content class has an external handler notify that handler. All others
            // send the ordered SAVE_NOTE_DONE broadcast, adding the title and reminder flags only
            // when those fields changed.
            if (externalApp != null) {
                externalApp.onNoteSaved(noteData, (newNote ? 1 : 2));
            } else {
                Intent i = new Intent("com.evernote.action.SAVE_NOTE_DONE");
                i.putExtra("note_guid", noteData.guid);
                i.putExtra("EXTRA_TAGS_CHANGED", true);
                i.putExtra("note_type", (newNote ? 1 : 2));

                if (noteData.isTitleChanged()) {
                    i.putExtra("EXTRA_TITLE_CHANGED", true);
                }

                if (noteData.isReminderChanged()) {
                    i.putExtra("reminder_changed", true);
                }
                if (userID != 0) {
                    i.putExtra("user_id", userID);
                }

                context.sendOrderedBroadcast(i, null);
            }

            // A reminder change restarts the reminder service whichever path announced the save.
            if (noteData.isReminderChanged()) {
                ReminderUtil.startReminderService(context);
            }

            long totalSaveTime = System.currentTimeMillis() - now;
            logger.a("saveIntermediate()::took" + totalSaveTime + "ms");

            // A forced save ends the session here, while the lock is still held.
            if (forceSync) {
                doneInternal(this.context, true);
            }

        } catch (Exception e) {
            logger.b("saveIntermediate()::error=", e);
            // A failure becomes the error text passed to onSaveFinish; the report call is wrapped
            // in its own try so that it cannot replace the original failure.
            error = e.toString();
            try {
                ErrorReporter.report(new ReportedException(e), true);
            } catch (Exception e2) {
            }
        } finally {
            // noteData.guid may now be the guid after a move; both it and oldNoteGuid are
            // unlocked, which releases the lock taken at the start and the one taken in
            // moveDraftToDifferentNotebookSpace.
            listener.onSaveFinish(error, noteData.guid, forceSync);
            EditingSessionRegistry.getInstance().unlockEditing2(noteData.guid);
            if (oldNoteGuid != null)
                EditingSessionRegistry.getInstance().unlockEditing2(oldNoteGuid);
            logger.a("saveIntermediate::released lock");

            ExternalAppHandler externalApp = ExternalAppHandler.forContentClass(
                    noteData.contentClass);
            if (externalApp != null) {
                if (error != null) {
                    // notify the external app about the failure
                    String applicationValue = null;
                    if (noteData.appData != null) {
                        applicationValue = noteData.appData.get(noteData.contentClass);
                    }

                    // An external handler learns of a failed save with the app data stored under
                    // its content class, note type 1 or 2, and reason 4 when the session had
                    // already exited or 0 otherwise.
                    externalApp.onNoteSaveFailed(noteData.guid, noteData.contentClass, applicationValue,
                            (newNote ? 1 : 2),
                            (alreadyExited ? 4 : 0));
                }
            }

            // A save from onPause that does not end the session still starts a sync; forced saves
            // get theirs from doneInternal.
            if (!forceSync && isCallFromOnPause) {
                SyncService.startSync(Evernote.getAppContext(),
                        new SyncOptions(false, SyncMode.BY_APP_IMP));
            }
        }
    }

    /**
     * Finishes the edit session: updates the thumbnail, removes temporary files
     * and optionally starts a sync.
     */
    static void promoteFinish(NoteDraft draft, Context context) {
        // Delegates with forceSync true, so a sync starts unless the session has already exited.
        draft.doneInternal(context, true);
    }

    /**
     * Ends the session once: under the lock it refreshes the thumbnail, removes the temporary and
     * cached note files, optionally starts a sync and sets exited. The finally block removes the
     * registry entry, unlocks and quits the worker looper even when the session had already
     * exited, so requests posted afterwards are no longer delivered.
     */
    private void doneInternal(Context context, boolean forceSync) {
        logger.a("doneInternal()::mbIsExited=" + exited + "++++++++++++++++++++++++");
        try {
            logger.a("doneInternal::abt to get lock");
            EditingSessionRegistry.getInstance().lockEditing(noteData.guid);
            logger.a("doneInternal::got lock");

            if (exited) {
                return;
            }

            // The thumbnail comes first, then the cleanup; updateThumbnail returns at once unless
            // the attachments changed on a simple rich text note.
            updateThumbnail(context);

            deleteTempFile();

            EvernoteCacheManager.deleteNoteFiles(account, noteData.guid,
                    linkedNotebook);

            if (forceSync) {
                SyncService.startSync(Evernote.getAppContext(),
                        new SyncOptions(/* showMessages */false, SyncMode.BY_APP_IMP));
            }
            // exited is set last, so an exception in the steps above leaves it false and
            // propagates to the caller.
            exited = true;

        } finally {
            EditingSessionRegistry.getInstance().removeEditor(noteData.guid);
            EditingSessionRegistry.getInstance().unlockEditing2(noteData.guid);

            try {
                handlerThread.handler.getLooper().quit();
            } catch (Exception e) {
                logger.b("discard::lopper exit crashed" + e.toString(), e);
            }

            logger.a("done::released lock");
        }
    }

    /**
     * Discards this note altogether.
     */
    final void discard(Context context) {
        logger.a("discard()::mbIsExited=" + exited);
        try {
            logger.a("discard::abt to get lock");
            EditingSessionRegistry.getInstance().lockEditing(noteData.guid);
            logger.a("discard::got lock");

            if (exited) {
                return;
            }

            // With an initialized draft, the session ends through doneInternal without a sync;
            // otherwise only the temporary files and the registry entry are dropped. In both cases
            // the finally block unlocks, removes the editor and quits the worker looper.
            if (draftInitialized) {
                doneInternal(context, false);
            } else {
                deleteTempFile();
                EditingSessionRegistry.getInstance().removeEditor(noteData.guid);

                exited = true;
            }

        } catch (Exception e) {
            logger.b("discardInternal()::error=" + e.toString(), e);
        } finally {
            EditingSessionRegistry.getInstance().unlockEditing2(noteData.guid);
            EditingSessionRegistry.getInstance().removeEditor(noteData.guid);
            logger.a("discard::release lock");

            try {
                handlerThread.handler.getLooper().quit();
            } catch (Exception e) {
                logger.b("discard::lopper exit crashed" + e.toString(), e);
            }
        }
    }

    private void setContentEnml(String enml) {
        contentEnml = enml;
    }

    private String getContentEnml() {
        return contentEnml;
    }

    private String getUnsavedContentFilePath() {
        return unsavedContentFilePath;
    }

    /**
     * Fills the path only when it is null, so a caller that wants it recomputed after a guid or
     * directory change must clear it first.
     */
    protected final void setUnsavedContentFile() {
        logger.d("setUnsavedContentFile()::mUnsavedContentFilePath=" + unsavedContentFilePath);
        if (unsavedContentFilePath == null) {
            unsavedContentFilePath = getDraftPath() + "/content.enml";
        }
    }

    /**
     * Resolves the directory once per reset: the note path when draftCreated is true, the draft
     * path otherwise. The directory is created only when the path is freshly resolved; a cached
     * path is returned as it is.
     */
    protected final String getDraftPath() {
        try {
            logger.a("getDraftPath::abt to get lock");
            EditingSessionRegistry.getInstance().lockEditing(noteData.guid);
            logger.a("getDraftPath::got lock");

            if (draftPath == null) {
                if (draftCreated) {
                    draftPath = EvernoteProvider.getNotePath(account.userId, noteData.guid,
                            linkedNotebook, false);
                } else {
                    draftPath = EvernoteProvider.getDraftPath(account.userId, noteData.guid,
                            linkedNotebook, true);
                }
                File directory = new File(draftPath);
                directory.mkdirs();
            }
        } finally {
            EditingSessionRegistry.getInstance().unlockEditing2(noteData.guid);
            logger.a("getDraftPath::release lock::mDraftPath=" + draftPath);
        }

        return draftPath;
    }

    /**
     * Only valid for simple rich text notes. Loads the content if needed and hands
     * it over to the caller, clearing the cached copy.
     */
    public final String getPlainText(Context context) throws IOException {
        if (!isSimpleRichText()) {
            throw new IllegalArgumentException(
                    "This method must be used only for simple rich text");
        }

        if (plainText == null) {
            loadContent(context);
        }

        // Clearing the field hands the text over to the caller, so the next call loads the content
        // again.
        String plainTextCopy = plainText;
        plainText = null;
        return plainTextCopy;
    }

    public final List<AttachmentInfo> getAttachments(Context context) throws IOException {
        if (resources == null) {
            loadContent(context);
        }

        // A copy is returned, so callers can change their list without touching the state that
        // updateResources diffs against.
        List<AttachmentInfo> resourcesCopy = new ArrayList<>(resources.size());
        resourcesCopy.addAll(resources);

        return resourcesCopy;
    }

    public Uri getNoteUri(Context context) {
        return null;
    }

    public final NoteMetadata getMetadata() {
        return noteData;
    }

    public final boolean isSimpleRichText() {
        return simpleRichText;
    }

    /**
     * A copy, for the same reason as getAttachments: the stored list is what the next save
     * compares new tags against.
     */
    public final List<String> getTagGuids() {
        List<String> tagGuidsCopy = new ArrayList<>(tagGuids.size());
        tagGuidsCopy.addAll(tagGuids);

        return tagGuidsCopy;
    }

    /**
     * Has an empty body here; getPlainText, getAttachments and notifyNoteConflict call it to fill
     * the cached content, and subclasses can override it because it is neither final nor private.
     */
    public void loadContent(Context context) throws IOException {
    }

    /**
     * Copies the ENML of the given uri to a file.
     *
     * @param context     context to resolve the uri
     * @param sourceENML  source uri containing ENML for the draft
     * @param newENMLPath destination
     * @throws java.io.IOException if the copy fails or the source is empty
     */
    private static void createEnml(Context context, Uri sourceENML, String newENMLPath)
            throws IOException {
        // Copies the bytes behind the uri into the target file through FileUtils.copyStream. A
        // copy of zero bytes throws, so the save fails rather than storing empty content.
        logger.a("createENML()::sourceENML=" + sourceENML + "::newContentPath=" + newENMLPath);
        ContentResolver resolver = context.getContentResolver();
        ParcelFileDescriptor pfd = resolver.openFileDescriptor(sourceENML, "r");
        InputStream inputStream = new FileInputStream(pfd.getFileDescriptor());
        long size = FileUtils.copyStream(inputStream, new File(newENMLPath));
        if (size == 0) {
            throw new IOException("source ENML file is empty");
        }
    }

    /**
     * Writes the ENML out to a file, merging with the saved note if it was changed meanwhile.
     */
    private void writeEnml(Context context, List<ResourceRef> resourceRefList, String newContentPath)
            throws IOException {
        // check if a merge is needed
        boolean conflict = isNoteUsnChanged(context);
        // A changed stored USN means the note was updated since editing began. References to
        // resources no longer in the table are dropped first, and the written content is merged
        // with the saved copy further down.
        if (conflict) {
            mergeResources(context, resourceRefList);
        }

        // Output goes to a sibling file ending in temp, because for notes that are not simple rich
        // text the source file can be the very content.enml being replaced.
        String copyContentPath = newContentPath + "temp";
        try {
            EnmlUtil enmlUtil = new EnmlUtil();

            File targetContent = new File(copyContentPath);
            targetContent.createNewFile();

            FileOutputStream fos = new FileOutputStream(targetContent);
            Writer bufWriter = new BufferedWriter(new OutputStreamWriter(fos), 1024);

            File enmlSource;
            // Non-simple notes read the ENML file and append the resource references; simple notes
            // read the cached ENML string instead.
            if (simpleRichText == false) {
                enmlSource = new File(getUnsavedContentFilePath());
                enmlUtil.writeAppendedNote(enmlSource, bufWriter, null, resourceRefList);
            } else {
                Reader reader = new StringReader(getContentEnml());
                enmlUtil.writeWithAppendedContent(reader, bufWriter,
                        null, true, resourceRefList);
                enmlSource = null;
            }
            try {
                bufWriter.flush();
                // Flush and fsync put the bytes on disk before the copy; failures at this step are
                // only logged.
                fos.getFD().sync();
                bufWriter.close();
            } catch (Exception e) {
                logger.b("writer error::" + e.toString(), e);
            }

            try {
                // On a conflict, mergeContent rewrites the temp file as saved ENML, a dated
                // description and the local ENML, before it replaces the target.
                if (conflict) {
                    mergeContent(context, copyContentPath);
                }
                // A negative result from copyFileByPath counts as failure, and any exception in
                // this block is rethrown as an IOException with the cause attached.
                if (FileUtils.copyFileByPath(copyContentPath, newContentPath) < 0) {
                    throw new IOException("copy failed");
                }
                targetContent.delete();

            } catch (Exception e) {
                logger.b("rename error::" + e.toString(), e);
                throw new IOException("rename error", e);
            }

            // The source file is deleted only when it differs from the target; otherwise the
            // cached ENML string is cleared, which always happens for simple notes because their
            // source is null.
            if (enmlSource != null && enmlSource.getPath().equals(newContentPath) == false) {
                enmlSource.delete();
            } else {
                setContentEnml((String) null);
            }
        } catch (IOException e) {
            logger.b("Unable to create new ENML for guid::" + noteData.guid, e);
            throw e;
        }
    }

    /**
     * Makes the next initDraft or getDraftPath resolve the directory and register the editor
     * again, which is needed after a guid, notebook-space or draft-to-note change.
     */
    private void resetDraftState() {
        draftInitialized = false;
        draftPath = null;
    }

    /**
     * Creates the draft directory and registers this editor for the note guid.
     */
    protected final void initDraft() throws Exception {
        // Does its work once per reset: resolving the path also creates the directory, and the
        // editor is added to the registry under the current guid.
        try {
            logger.a("initDraft::abt to get lock");
            EditingSessionRegistry.getInstance().lockEditing(noteData.guid);
            logger.a("initDraft::got lock");

            if (draftInitialized) {
                return;
            }

            getDraftPath();

            EditingSessionRegistry.getInstance().addEditor(this, noteData.guid);

            draftInitialized = true;
        } finally {
            EditingSessionRegistry.getInstance().unlockEditing2(noteData.guid);
            logger.a("initDraft::release lock");
        }
    }

    private boolean isResourceStored(Context context, byte[] md5hash) {
        // Only held attachments whose data equals the given bytes lead to a provider query for a
        // row with this note guid and hash. A query error is ignored and the next candidate is
        // tried; no match gives false.
        for (AttachmentInfo ri : resources) {
            if (Arrays.equals(md5hash, ri.data)) {
                Cursor c = null;
                try {
                    if (linkedNotebook) {
                        c = context.getContentResolver().query(
                                LinkedResources.CONTENT_URI,
                                new String[]{"guid"},
                                "note_guid=? AND hash=?",
                                new String[]{noteData.guid, new String(md5hash)}, null);
                    } else {
                        c = context.getContentResolver().query(Resources.CONTENT_URI,
                                new String[]{"guid"},
                                "note_guid=? AND hash=?",
                                new String[]{noteData.guid, new String(md5hash)}, null);
                    }

                    if ((c != null) && c.moveToFirst()) {
                        return true;
                    }
                } catch (Exception e) {
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }

        return false;
    }

    private static AttachmentInfo findResourceByUri(List<AttachmentInfo> resources, Uri uri) {
        // Linear search by uri equality; the first match wins, and null means the uri is not in
        // the list.
        for (AttachmentInfo attachment : resources) {
            if (attachment.uri.equals(uri)) {
                return attachment;
            }
        }
        return null;
    }

    /**
     * Stores the data of the attachment in the draft directory and adds a resource row,
     * unless the data is already stored for this note.
     */
    protected final synchronized void addResource(Context context,
                                                  AttachmentInfo resource,
                                                  boolean appendToEnml) throws IOException {
        // Synchronized with removeResource and updateResourceMetadata on this draft. The value in
        // data keys the resource everywhere: it decides whether the resource is already stored,
        // its hex form names the .dat file, and it is stored in the hash column.
        logger.a("addResource()::" + resource.uri + "::" + resource.mimeType);

        long start = System.currentTimeMillis();
        if (resource.uri == null) {
            throw new IllegalArgumentException("uri is null");
        }

        ContentResolver resolver = context.getContentResolver();

        // use the passed in data, otherwise read it from the uri
        byte[] data = resource.data;
        // An attachment that carries no data gets it read from its uri.
        if (data == null) {
            data = FileUtils.readUriBytes(context, resource.uri);
        }

        // A missing mime type is looked up from the uri and written back into the attachment.
        if (TextUtils.isEmpty(resource.mimeType)) {
            resource.mimeType = MimeTypes.getMimeTypeForUri(resource.uri,
                    context);
        }

        int res_length = 0;
        // Data already stored for this note skips both the file copy and the row insert, so adding
        // the same attachment twice keeps one row and leaves resourcesChanged as it was.
        if (!isResourceStored(context, data)) {
            String md5hash = HashHex.toHex(data);
            InputStream is = resolver.openInputStream(resource.uri);
            // The file is written into the cached draftPath under the hex form of the data with a
            // .dat suffix, the same name removeResource deletes.
            File resourceFile = new File(draftPath + "/" + md5hash + ".dat");

            long size = FileUtils.copyStream(is, resourceFile);
            // The copied size is narrowed to int for the length column, and an empty copy throws
            // before any row is written.
            res_length = (int) size;
            if (res_length == 0) {
                throw new IOException("file is empty");
            }

            if (linkedNotebook) {
                createLinkedResource(noteData.guid, resource.uri, res_length, data,
                        resource.mimeType, noteData.notebookGuid,
                        context);
            } else {
                createResource(noteData.guid, resource.uri, res_length, data,
                        resource.mimeType, context);
            }

            // resourcesChanged makes doneInternal rebuild the thumbnail and snippet data.
            resourcesChanged = true;
        }

        // The resolved data is written back, so later diffs and references reuse it without
        // reading the uri again.
        resource.data = data;

        long addresource = System.currentTimeMillis() - start;
        logger.a("addResource()::saving<" + res_length + ">took" + addresource + "ms");
    }

    /**
     * Deletes the resource row matched by note guid and hex hash, its .dat file and the cached
     * thumbnail for the uri. With returnMetaData it first collects the row's location, camera,
     * filename and timestamp as strings, skipping null columns; without it the method returns
     * null.
     */
    protected final synchronized ContentValues removeResource(Context context,
                                                              AttachmentInfo resource,
                                                              boolean removeFromPage,
                                                              boolean returnMetaData) {
        logger.a("removeResource()::" + resource.uri);
        ContentValues metadata = null;
        if (returnMetaData) {
            metadata = new ContentValues();
        }

        long start = System.currentTimeMillis();

        // The second path segment of the uri identifies the cached thumbnail that is removed at
        // the end.
        String token = resource.uri.getPathSegments().get(1);

        if (resource == null || resource.uri == null) {
            throw new IllegalArgumentException("uri not found at given position");
        }

        // Rows are matched by comparing the hex of the stored hash blob with this string ignoring
        // case, so upper- and lower-case hex both match.
        String md5hash = HashHex.toHex(resource.data);
        ContentResolver resolver = context.getContentResolver();

        // get metadata that may be changed due to deletion of this resource
        if (returnMetaData) {
            Cursor cursor = null;
            try {
                if (this.linkedNotebook) {
                    cursor = resolver.query(
                            LinkedResources.CONTENT_URI,
                            new String[]{"latitude", "longitude", "altitude", "camera_make", "camera_model",
                                    "filename", "timestamp"},
                            "note_guid=? AND lower(hex(hash)) = lower(?)",
                            new String[]{noteData.guid, md5hash}, null);
                } else {
                    cursor = resolver.query(
                            Resources.CONTENT_URI,
                            new String[]{"latitude", "longitude", "altitude", "camera_make", "camera_model",
                                    "filename", "timestamp"},
                            "note_guid=? AND lower(hex(hash)) = lower(?)",
                            new String[]{noteData.guid, md5hash}, null);
                }

                if ((cursor != null) && cursor.moveToFirst()) {
                    String value = cursor.getString(0);
                    if (value != null) {
                        metadata.put("latitude", value);
                    }
                    value = cursor.getString(1);
                    if (value != null) {
                        metadata.put("longitude", value);
                    }
                    value = cursor.getString(2);
                    if (value != null) {
                        metadata.put("altitude", value);
                    }
                    value = cursor.getString(3);
                    if (value != null) {
                        metadata.put("camera_make", value);
                    }
                    value = cursor.getString(4);
                    if (value != null) {
                        metadata.put("camera_model", value);
                    }
                    value = cursor.getString(5);
                    if (value != null) {
                        metadata.put("filename", value);
                    }
                    value = cursor.getString(6);
                    if (value != null) {
                        metadata.put("timestamp", value);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // remove resource from resource table
        if (this.linkedNotebook) {
            resolver.delete(LinkedResources.CONTENT_URI,
                    "note_guid=? AND lower(hex(hash)) = lower(?)",
                    new String[]{noteData.guid, md5hash});
        } else {
            resolver.delete(Resources.CONTENT_URI,
                    "note_guid=? AND lower(hex(hash)) = lower(?)",
                    new String[]{noteData.guid, md5hash});
        }

        // The .dat file is deleted from the cached draftPath, where addResource wrote it.
        File resourceFile = new File(draftPath + "/" + md5hash + ".dat");
        resourceFile.delete();

        resourcesChanged = true;

        long removeResource = System.currentTimeMillis() - start;
        logger.a("addResource()::removing took" + removeResource + "ms");
        // get rid of the thumbnails in the cache
        EvernoteCacheManager.deleteThumbnail(context, token,
                this.linkedNotebook, account);

        return metadata;
    }

    protected final synchronized void updateResourceMetadata(Context context, byte[] md5hash,
                                                             ContentValues metadata) {
        // Updates the resource row of this note whose stored hash, in hex, equals the hex of the
        // given bytes, ignoring case.
        String hash = HashHex.toHex(md5hash);
        ContentResolver resolver = context.getContentResolver();

        if (linkedNotebook) {
            resolver.update(
                    LinkedResources.CONTENT_URI,
                    metadata,
                    "note_guid=? AND lower(hex(hash)) = lower(?)",
                    new String[]{noteData.guid, hash});
        } else {
            resolver.update(
                    Resources.CONTENT_URI,
                    metadata,
                    "note_guid=? AND lower(hex(hash)) = lower(?)",
                    new String[]{noteData.guid, hash});
        }
    }

    /**
     * Writes any new resources and removes any resources that were removed from the note
     * on the UI layer.
     *
     * @param allOldResources all previous resources in the note
     */
    private void updateResources(Context context, List<AttachmentInfo> allOldResources,
                                 List<AttachmentInfo> allNewResources,
                                 List<ResourceRef> resourceRefList)
            throws IOException {
        // handle removed resources
        for (AttachmentInfo resource : allOldResources) {
            // Removals run before additions, and both are matched by uri. Example: old [A, B] and
            // new [B, C] remove A, add C, let B take its data from the old entry, and leave
            // references for B then C.
            if (findResourceByUri(allNewResources, resource.uri) == null) {
                removeResource(context, resource, true, false);
            }
        }

        // handle added resources
        for (AttachmentInfo resource : allNewResources) {

            AttachmentInfo oldResource = findResourceByUri(allOldResources, resource.uri);
            // A new uri is stored through addResource, which skips the write when the same data is
            // already stored for this note.
            if (oldResource == null) {
                addResource(context, resource, true);
            } else {
                // A kept attachment inherits the data of its old entry, so its reference carries
                // the stored hash.
                resource.data = oldResource.data;
            }

            // A null list skips building references.
            if (resourceRefList != null) {
                resourceRefList.add(new ResourceRef(resource.data, resource.mimeType));
            }
        }
    }

    /*
     * Inserts or updates the note row and its application data.
     */
    private void saveNoteRow(Context context) {
        // The first call of this instance inserts the row with the full new-note columns, and
        // later calls update it. On update the application data is replaced wholesale: all
        // attribute rows of the guid are deleted and the current map reinserted, so a key removed
        // from the map disappears from the table.
        ContentResolver resolver = context.getContentResolver();

        ContentValues values;
        if (linkedNotebook) {
            values = buildLinkedNoteValues(context, noteData, !noteInserted);

            // Linked attribute rows carry the linked notebook guid taken from the note values just
            // built.
            List<ContentValues> appData = buildLinkedNoteAppDataValues(noteData,
                    values.getAsString("linked_notebook_guid"));
            if (!noteInserted) {
                resolver.insert(LinkedNotes.CONTENT_URI, values);
                noteInserted = true;

                if (appData != null && appData.size() > 0) {
                    UiHelper.bulkInsertValues(context, appData, true,
                            LinkedNoteAttrData.CONTENT_URI);
                }
            } else {
                resolver.update(
                        LinkedNotes.CONTENT_URI, values,
                        "guid =? ",
                        new String[]{noteData.guid});

                resolver.delete(
                        LinkedNoteAttrData.CONTENT_URI,
                        "guid =? ",
                        new String[]{noteData.guid});

                if (appData != null && appData.size() > 0) {
                    UiHelper.bulkInsertValues(context, appData, true,
                            LinkedNoteAttrData.CONTENT_URI);
                }
            }
        } else {
            values = buildNoteValues(noteData, !noteInserted);

            List<ContentValues> appData = buildNoteAppDataValues(noteData);

            if (!noteInserted) {
                resolver.insert(
                        Notes.CONTENT_URI,
                        values);
                noteInserted = true;

                if (appData != null && appData.size() > 0) {
                    UiHelper.bulkInsertValues(context, appData, true,
                            NoteAttrData.CONTENT_URI);
                }
            } else {
                resolver.update(
                        Notes.CONTENT_URI,
                        values,
                        "guid =? ",
                        new String[]{noteData.guid});

                // delete the application data for this note if there was any
                resolver.delete(
                        NoteAttrData.CONTENT_URI,
                        "guid =? ",
                        new String[]{noteData.guid});

                if (appData != null && appData.size() > 0) {
                    UiHelper.bulkInsertValues(context, appData, true,
                            NoteAttrData.CONTENT_URI);
                }
            }
        }
    }

    private static List<ContentValues> buildLinkedNoteAppDataValues(NoteMetadata metadata, String linkedNotebookGuid) {
        logger.a("buildLinkedNoteAppDataValues()");
        List<ContentValues> result = null;
        // Returns null rather than an empty list when there is no application data; both callers
        // check for null and for size.
        if (metadata.appData != null && metadata.appData.size() > 0) {
            result = new ArrayList<>();
            ContentValues tAppValues = null;

            for (Map.Entry<String, String> entry : metadata.appData.entrySet()) {
                tAppValues = new ContentValues();

                tAppValues.put("guid", metadata.guid);
                tAppValues.put("key", entry.getKey());
                tAppValues.put("value", entry.getValue());
                // Each map entry becomes one attribute row of type a_data keyed by the note guid.
                tAppValues.put("map_type", "a_data");
                tAppValues.put("linked_notebook_guid", linkedNotebookGuid);

                result.add(tAppValues);
            }
        }
        return result;
    }

    private static List<ContentValues> buildNoteAppDataValues(NoteMetadata metadata) {
        logger.a("buildNoteAppDataValues()");
        List<ContentValues> result = null;
        if (metadata.appData != null && metadata.appData.size() > 0) {
            result = new ArrayList<>();
            ContentValues tAppValues = null;

            for (Map.Entry<String, String> entry : metadata.appData.entrySet()) {
                tAppValues = new ContentValues();

                tAppValues.put("guid", metadata.guid);
                tAppValues.put("key", entry.getKey());
                tAppValues.put("value", entry.getValue());
                tAppValues.put("map_type", "a_data");

                result.add(tAppValues);
            }
        }
        return result;
    }

    private static ContentValues buildLinkedNoteValues(Context context,
                                                       NoteMetadata metadata, boolean isNewNote) {
        Cursor cursor = null;
        String notebookGuid = null;
        String linkedNotebookGuid = metadata.notebookGuid;

        ContentResolver resolver = context.getContentResolver();
        try {
            // For a linked note metadata.notebookGuid holds the linked notebook guid; the
            // notebook_guid column gets the notebook guid read from that LinkedNotebooks row, or
            // null when the row is missing or the query fails.
            cursor = resolver.query(LinkedNotebooks.CONTENT_URI,
                    new String[]{"notebook_guid"},
                    "guid=?", new String[]{linkedNotebookGuid}, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                notebookGuid = cursor.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        final long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        // A new note gets the full identity column set, with created and updated both set to now;
        // an existing note gets only updated and, when the location changed, the place names.
        if (isNewNote) {
            values.put("guid", metadata.guid);
            values.put("created", now);
            values.put("updated", now);
            values.put("notebook_guid", notebookGuid);
            values.put("usn", 0);
            values.put("title", metadata.title);
            values.put("subject_date", metadata.subjectDate);
            values.put("source_app", metadata.sourceApp);
            values.put("linked_notebook_guid", linkedNotebookGuid);
            values.put("content_class", metadata.contentClass);
            values.put("deleted", 0);
            values.put("is_active", true);
            values.put("source", metadata.clipType);
        } else {
            values.put("updated", now);

            if (metadata.isLocationChanged()) {
                values.put("city", metadata.getCity());
                values.put("state", metadata.getState());
                values.put("country", metadata.getCountry());
                // no coordinates: clear them in the database
                if (metadata.getLatitude() == null && metadata.getLongitude() == null) {
                    // Coordinates are cleared only when both are null; a location with coordinates
                    // is written in the changed-field block below.
                    values.put("latitude", (String) null);
                    values.put("longitude", (String) null);
                }
            }
        }

        // With no changed-field flags set only the base columns are written.
        if (metadata.dirtyFlags != 0) {
            // Each field is written only when its change flag is set, so untouched columns keep
            // their stored values on update.
            if (metadata.isTitleChanged()) {
                values.put("title", metadata.title);
            }
            if (metadata.isReminderChanged()) {
                Date due = metadata.getTaskDueDate();
                Date completed = metadata.getTaskCompleteDate();
                Date reminderTime = metadata.getTaskDate();
                values.put("task_due_date", due == null ? null : due.getTime());
                values.put("task_complete_date",
                        completed == null ? null : completed.getTime());
                values.put("task_date",
                        reminderTime == null ? null : reminderTime.getTime());
            }
            // Place names from the cached location lookup override the metadata's, and altitude is
            // written only when present.
            if (metadata.isLocationChanged() && metadata.latitude != null && metadata.longitude != null) {
                values.put("latitude", metadata.latitude);
                values.put("longitude", metadata.longitude);

                String[] location = NoteSync.lookupCachedLocation(
                        metadata.latitude.floatValue(), metadata.longitude.floatValue());
                if (location != null) {
                    values.put("city", location[0]);
                    values.put("state", location[1]);
                    values.put("country", location[2]);
                }
                if (metadata.altitude != null) {
                    values.put("altitude", metadata.altitude);
                }
            }
            if (metadata.isAuthorChanged()) {
                values.put("author", metadata.author);
            }
            if (metadata.isSourceUrlChanged()) {
                values.put("source_url", metadata.sourceUrl);
            }
        }

        // Content length and hash are written on every save, and the row is marked dirty and
        // cached.
        values.put("content_length", metadata.contentLength);
        values.put("content_hash", metadata.contentHash);

        values.put("dirty", true);
        values.put("cached", true);

        return values;
    }

    private static ContentValues buildNoteValues(NoteMetadata metadata,
                                                 boolean isNewNote) {
        // Same column rules as buildLinkedNoteValues for personal notes, without the linked
        // notebook lookup; the new-note set also zeroes note_share_date.
        final long now = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        if (isNewNote) {
            values.put("guid", metadata.guid);
            values.put("notebook_guid", metadata.notebookGuid);
            values.put("created", now);
            values.put("updated", now);
            values.put("note_share_date", 0);
            values.put("usn", 0);
            values.put("title", metadata.title);
            values.put("subject_date", metadata.subjectDate);
            values.put("source_app", metadata.sourceApp);
            values.put("deleted", 0);
            values.put("is_active", true);
            values.put("content_class", metadata.contentClass);
            values.put("source", metadata.clipType);
        } else {
            values.put("updated", now);

            if (metadata.isLocationChanged()) {
                values.put("city", metadata.getCity());
                values.put("state", metadata.getState());
                values.put("country", metadata.getCountry());
                // no coordinates: clear them in the database
                if (metadata.getLatitude() == null && metadata.getLongitude() == null) {
                    values.put("latitude", (String) null);
                    values.put("longitude", (String) null);
                }
            }
        }

        if (metadata.dirtyFlags != 0) {
            // Only this builder writes a changed notebook guid on update.
            if (metadata.isNotebookChanged()) {
                values.put("notebook_guid", metadata.notebookGuid);
            }
            if (metadata.isTitleChanged()) {
                values.put("title", metadata.title);
            }
            if (metadata.isReminderChanged()) {
                Date due = metadata.getTaskDueDate();
                Date completed = metadata.getTaskCompleteDate();
                Date reminderTime = metadata.getTaskDate();
                values.put("task_due_date", due == null ? null : due.getTime());
                values.put("task_complete_date",
                        completed == null ? null : completed.getTime());
                values.put("task_date",
                        reminderTime == null ? null : reminderTime.getTime());
            }
            if (metadata.isLocationChanged() && metadata.latitude != null && metadata.longitude != null) {
                values.put("latitude", metadata.latitude);
                values.put("longitude", metadata.longitude);

                String[] location = NoteSync.lookupCachedLocation(
                        metadata.latitude.floatValue(), metadata.longitude.floatValue());
                if (location != null) {
                    values.put("city", location[0]);
                    values.put("state", location[1]);
                    values.put("country", location[2]);
                }
                if (metadata.altitude != null) {
                    values.put("altitude", metadata.altitude);
                }
            }
            if (metadata.isAuthorChanged()) {
                values.put("author", metadata.author);
            }
            if (metadata.isSourceUrlChanged()) {
                values.put("source_url", metadata.sourceUrl);
            }
        }

        values.put("content_length", metadata.contentLength);
        values.put("content_hash", metadata.contentHash);

        values.put("dirty", true);
        values.put("cached", true);
        return values;
    }

    /**
     * Builds a complete row for the copy of a note moved into a linked notebook: a fresh guid, new
     * timestamps, USN 0 and every field copied, with location only when both coordinates exist and
     * each reminder date only when set.
     */
    private static ContentValues buildMovedLinkedNoteValues(Context context,
                                                            NoteMetadata metadata, String linkedNotebookGuid) {
        Cursor cursor = null;
        String notebookGuid = null;

        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(LinkedNotebooks.CONTENT_URI,
                    new String[]{"notebook_guid"},
                    "guid=?",
                    new String[]{linkedNotebookGuid}, null);
            if ((cursor != null) && cursor.moveToFirst()) {
                notebookGuid = cursor.getString(0);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        final long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();

        // The new guid comes from Evernote.generateUuid, and callers read it back from the
        // returned values.
        values.put("guid", Evernote.generateUuid());
        values.put("created", now);
        values.put("updated", now);
        values.put("notebook_guid", notebookGuid);
        values.put("usn", 0);
        values.put("subject_date", metadata.subjectDate);
        values.put("source_app", metadata.sourceApp);
        values.put("linked_notebook_guid", linkedNotebookGuid);
        values.put("content_class", metadata.contentClass);
        values.put("deleted", 0);
        values.put("is_active", true);
        values.put("source", metadata.clipType);

        if (metadata.getLatitude() != null && metadata.getLongitude() != null) {
            values.put("latitude", metadata.getLatitude());
            values.put("longitude", metadata.getLongitude());
            values.put("city", metadata.getCity());
            values.put("state", metadata.getState());
            values.put("country", metadata.getCountry());
        }

        Date reminderTime = metadata.getTaskDate();
        if (reminderTime != null) {
            values.put("task_date", reminderTime.getTime());
        }
        Date due = metadata.getTaskDueDate();
        if (due != null) {
            values.put("task_due_date", due.getTime());
        }
        Date completed = metadata.getTaskCompleteDate();
        if (completed != null) {
            values.put("task_complete_date", completed.getTime());
        }

        values.put("title", metadata.title);
        values.put("author", metadata.author);
        values.put("source_url", metadata.sourceUrl);

        values.put("content_length", metadata.contentLength);
        values.put("content_hash", metadata.contentHash);

        values.put("dirty", true);
        values.put("cached", true);

        return values;
    }

    /**
     * Personal-notebook counterpart of buildMovedLinkedNoteValues, with notebook_guid taken
     * directly from the argument.
     */
    private static ContentValues buildMovedNoteValues(NoteMetadata metadata, String notebookGuid) {

        final long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();

        values.put("guid", Evernote.generateUuid());
        values.put("notebook_guid", notebookGuid);
        values.put("created", now);
        values.put("updated", now);
        values.put("note_share_date", 0);
        values.put("usn", 0);
        values.put("subject_date", metadata.subjectDate);
        values.put("source_app", metadata.sourceApp);
        values.put("deleted", 0);
        values.put("is_active", true);
        values.put("content_class", metadata.contentClass);
        values.put("source", metadata.clipType);

        values.put("title", metadata.title);
        values.put("author", metadata.author);
        values.put("source_url", metadata.sourceUrl);

        values.put("content_length", metadata.contentLength);
        values.put("content_hash", metadata.contentHash);

        values.put("dirty", true);
        values.put("cached", true);

        if (metadata.getLatitude() != null && metadata.getLongitude() != null) {
            values.put("latitude", metadata.getLatitude());
            values.put("longitude", metadata.getLongitude());
            values.put("city", metadata.getCity());
            values.put("state", metadata.getState());
            values.put("country", metadata.getCountry());
        }

        Date reminderTime = metadata.getTaskDate();
        if (reminderTime != null) {
            values.put("task_date", reminderTime.getTime());
        }
        Date due = metadata.getTaskDueDate();
        if (due != null) {
            values.put("task_due_date", due.getTime());
        }
        Date completed = metadata.getTaskCompleteDate();
        if (completed != null) {
            values.put("task_complete_date", completed.getTime());
        }

        return values;
    }

    /**
     * Opens the note content, either from the draft directory or from the provider.
     */
    protected final Reader getContentReader(Context context, boolean initiallyEmpty)
            throws FileNotFoundException {

        BufferedReader reader = null;

        // initiallyEmpty reads content.enml from the draft directory; otherwise the ENML is
        // streamed from the provider at the notes or linked notes uri plus guid/content/enml. Both
        // readers buffer 2048 chars, and closing them is up to the caller.
        if (initiallyEmpty) {
            File ENMLcontent = new File(this.getDraftPath(), "content.enml");
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(ENMLcontent)), 2048);
        } else {
            Uri uri = Notes.CONTENT_URI;
            if (linkedNotebook) {
                uri = LinkedNotes.CONTENT_URI;
            }
            uri = Uri.withAppendedPath(uri, noteData.guid + "/content/enml");

            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            reader = new BufferedReader(new InputStreamReader(
                    inputStream), 2048);
        }

        return reader;
    }

    /**
     * Builds a parenthesised list of SQL placeholders, one per item: 3 items give (?,?,?), 1 item
     * gives (?), and an empty list gives ().
     */
    protected static String buildPlaceholders(List<String> items) {
        int i = 0;
        StringBuilder whereValues = new StringBuilder();
        whereValues.append('(');
        // The post-increment both tests for a first item and advances i past it, so the loop adds
        // ",?" only for the remaining items.
        if (i++ < items.size()) {
            whereValues.append('?');
        }
        for (; i < items.size(); i++) {
            whereValues.append(",?");
        }
        whereValues.append(')');
        return whereValues.toString();
    }

    /**
     * Removes the temporary files if still present.
     */
    private void deleteTempFile() {
        logger.a("deleteTempFile()::mbIsInited=" + draftInitialized);
        try {
            // Nothing happens before initDraft has run, and any exception during cleanup is
            // swallowed.
            if (!draftInitialized) {
                return;
            }

            if (!simpleRichText) {
                // For non-simple notes, an existing ENML file at the draft path is deleted and the
                // method returns there, skipping the other files; otherwise the editable HTML and
                // unsaved content files in the current directory are removed.
                String draftEnml = EvernoteProvider.getDraftPath(account.userId, noteData.guid, linkedNotebook, false);

                if (new File(draftEnml).exists()) {
                    FileUtils.deleteFile(draftEnml);
                    return;
                }

                File tempContentFile = new File(this.getDraftPath(), "note-editable.html");
                if (tempContentFile.exists()) {
                    logger.a("discard()::deleting " + tempContentFile.getPath());
                    tempContentFile.delete();
                }

                tempContentFile = new File(this.getDraftPath(), "unsaved_content.enml");
                if (tempContentFile.exists()) {
                    logger.a("discard()::deleting " + tempContentFile.getPath());
                    tempContentFile.delete();
                }
            }
            // Reached by simple notes and by non-simple notes without a draft ENML file.
            FileUtils.deleteFile(tempPath);
        } catch (Exception e) {
        }
    }

    /*
     * Removes the references from the list whose resource is no longer in the resource table.
     */
    private void mergeResources(Context context, List<ResourceRef> resourceRefList) {
        // Keeps only the references whose hash equals the hash blob of a resource row of this
        // note, removing the rest in place. Example: references [h1, h2] with only h1 in the table
        // leave [h1]. Each reference scans the whole cursor, so the cost is references times rows.
        // A null or empty list returns early, and an error is logged and leaves the list partly
        // pruned.
        Cursor cursor = null;
        logger.a("mergeResources()::start");

        try {
            if (resourceRefList == null || resourceRefList.size() == 0) {
                logger.a("mergeResources()::No res were added");
                return;
            }

            cursor = context.getContentResolver().query(
                    linkedNotebook ? LinkedResources.CONTENT_URI : Resources.CONTENT_URI,
                    new String[]{"hash", "mime"},
                    "note_guid =?",
                    new String[]{noteData.guid}, null);

            if (cursor != null) {
                int res_count = cursor.getCount();

                boolean found = false;
                Iterator<ResourceRef> itIterator = resourceRefList.iterator();

                while (itIterator.hasNext()) {
                    ResourceRef resourceRef = itIterator.next();
                    found = false;

                    int i = 0;
                    for (i = 0; i < res_count; i++) {
                        if (!cursor.moveToPosition(i)) {
                            continue;
                        }

                        byte[] file_hash_data = cursor.getBlob(0);
                        if (Arrays.equals(file_hash_data, resourceRef.hash)) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        logger.a("Removing::" + resourceRef.mimeType);
                        itIterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            logger.a("mergeResources()::Error" + e.toString(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /*
     * Checks whether the stored USN of the note differs from the one being edited.
     */
    private boolean isNoteUsnChanged(Context context) {
        Cursor cursor = null;
        boolean result = false;
        // Example: editedUsn 5 and a stored USN of 7 give true, so the save merges. A missing row
        // leaves the stored USN at 0, so a note not yet inserted with editedUsn 0 needs no merge;
        // query errors give false.
        int local_usn = editedUsn;
        int current_usn = 0;

        try {
            if (linkedNotebook) {
                cursor = context.getContentResolver().query(
                        LinkedNotes.CONTENT_URI,
                        new String[]{"usn"},
                        "guid =? ",
                        new String[]{noteData.guid}, null);
            } else {
                cursor = context.getContentResolver().query(
                        Notes.CONTENT_URI,
                        new String[]{"usn"},
                        "guid =? ",
                        new String[]{noteData.guid}, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                current_usn = cursor.getInt(0);
            }

            logger.a("isNoteUSNChanged()::editedUSN=" + local_usn + "::currentUSN=" + current_usn);

            if (local_usn != current_usn) {
                logger.a("isNoteUSNChanged()::Merge needed");
                result = true;
            }
        } catch (Exception e) {
            logger.b("isNoteUSNChanged()::" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Merges the saved content.enml of the note with the local changes in the given file.
     */
    private void mergeContent(Context context, String mergeFileSource) {
        // Writes the saved content.enml, a dated description and the local file into a .merge
        // sibling, then renames it over the local file. Errors are logged and leave the local file
        // as it was written.
        FileInputStream localInputStream = null;
        FileInputStream savedInputStream = null;
        BufferedReader savedReader = null;
        BufferedReader localReader = null;
        FileOutputStream os = null;
        BufferedWriter bufWriter = null;

        try {
            File localDraft = new File(mergeFileSource);

            // The saved copy is read from the note path, not the draft path.
            String savedContentPath = EvernoteProvider.getNotePath(
                    account.userId, noteData.guid, linkedNotebook, false)
                    + "/content.enml";
            File savedDraft = new File(savedContentPath);

            File mergedDraft = new File(mergeFileSource + ".merge");

            localInputStream = new FileInputStream(localDraft);
            savedInputStream = new FileInputStream(savedDraft);
            savedReader = new BufferedReader(new InputStreamReader(
                    savedInputStream), 1024);
            // The raw streams are nulled right after wrapping, so the finally block closes each
            // one once, through its reader.
            savedInputStream = null;
            localReader = new BufferedReader(new InputStreamReader(
                    localInputStream), 1024);
            localInputStream = null;
            os = new FileOutputStream(mergedDraft);
            bufWriter = new BufferedWriter(new OutputStreamWriter(os));

            DateFormat date_format = android.text.format.DateFormat
                    .getLongDateFormat(context);

            // The merge_content string gets its %d replaced by today's date in the device's long
            // date format.
            String description = context.getString(R.string.merge_content).replace("%d",
                    date_format.format(new Date()));

            EnmlUtil mUtil = new EnmlUtil();
            mUtil.writeConcatenated(savedReader, description, localReader,
                    bufWriter);

            savedReader.close();
            localReader.close();

            os.getFD().sync();
            bufWriter.close();

            // The result of renameTo is only logged; when it fails the local file keeps the
            // unmerged content.
            boolean result = mergedDraft.renameTo(localDraft);
            logger.d("Wrote merged content file: " + result);
        } catch (Exception e) {
            logger.b("merge error::" + e.toString(), e);
        } finally {
            if (localInputStream != null) {
                try {
                    localInputStream.close();
                } catch (IOException e) {
                }
            }

            if (savedInputStream != null) {
                try {
                    savedInputStream.close();
                } catch (IOException e) {
                }
            }

            if (savedReader != null) {
                try {
                    savedReader.close();
                } catch (IOException e) {
                }
            }

            if (localReader != null) {
                try {
                    localReader.close();
                } catch (IOException e) {
                }
            }

            // A non-null bufWriter implies os is set, since os is assigned first.
            if (bufWriter != null) {
                try {
                    os.getFD().sync();
                    bufWriter.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Inserts a linked-notebook resource row under a fresh guid and returns that guid. Image sizes
     * come from a bounds-only decode, which reads the header without allocating pixels, and are
     * stored only when both are positive.
     */
    private static String createLinkedResource(String localGuid,
                                               Uri sourceUri,
                                               int resourceSize,
                                               byte[] resourceHash,
                                               String mime,
                                               String notebookGuid,
                                               Context context) {

        ContentResolver resolver = context.getContentResolver();

        String resourceGuid = Evernote.generateUuid();

        ContentValues metaValues = buildLinkedResourceValues(resourceGuid, localGuid, resourceHash,
                resourceSize, mime, notebookGuid);

        logger.d("createLinkedResource()::noteGuid=" + localGuid + " mime=" + mime);

        if (mime != null && mime.toLowerCase().startsWith("image")) {
            InputStream is = null;
            try {
                is = resolver.openInputStream(sourceUri);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);

                if (options.outWidth > 0 && options.outHeight > 0) {
                    metaValues.put("width", options.outWidth);
                    metaValues.put("height", options.outHeight);
                }
            } catch (IOException e) {
                logger.b("Unable to determine resource bounds", e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        // The filename comes from one of three places: the resource row at the uri without its
        // trailing /data for this provider's own linked resource data uris, DISPLAY_NAME for
        // media, document or provider uris, and the last path segment for file uris. Other schemes
        // get no filename.
        EvernoteUriMatcher uriMatcher = new EvernoteUriMatcher();
        uriMatcher.addURI("com.evernote.evernoteprovider", "linkedresources/" + "$/data", 1);
        if (uriMatcher.match(sourceUri) > 0) {
            // trim the uri off the /data part
            Cursor c = null;
            try {
                String uriString = sourceUri.toString();
                // Example: a uri ending in linkedresources/G/data is cut at its last /data, and
                // the row at linkedresources/G is queried for its filename.
                int slashIndex = uriString.lastIndexOf("/data");

                Uri tempUri = Uri.parse(uriString.substring(0, slashIndex));
                c = resolver.query(tempUri,
                        new String[]{"filename"},
                        null, null, null);
                if (c != null && c.moveToFirst()) {
                    metaValues.put("filename", c.getString(0));
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else if (UiHelper.isMediaUri(sourceUri)
                || UiHelper.isDocumentUri(sourceUri)
                || UiHelper.isProviderUri(sourceUri)) {
            Cursor c = null;
            try {
                c = resolver.query(sourceUri,
                        new String[]{OpenableColumns.DISPLAY_NAME},
                        null, null, null);
                if (c != null && c.moveToFirst()) {
                    metaValues.put("filename", c.getString(0));
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            if (sourceUri.getScheme().toLowerCase().equals("file")) {
                metaValues.put("filename", sourceUri.getLastPathSegment());
            }
        }

        resolver.insert(LinkedResources.CONTENT_URI, metaValues);
        return resourceGuid;
    }

    /*
     * Writes the snippet row and the thumbnail of the note after its resources changed.
     */
    private void updateThumbnail(Context context) {
        // Runs only for simple rich text notes whose attachments changed. It resets the note's
        // sync state and writes the snippet row's mime type and counts; with no attachments the
        // thumbnail fields are cleared, and the image work is skipped when SystemUtils reports too
        // little memory.
        if (!isSimpleRichText() || !resourcesChanged) {
            return;
        }

        SyncService.resetNoteSyncState(context, noteData.guid);
        ContentResolver resolver = context.getContentResolver();
        int resourceCount = resources.size();

        // With no attachments the row gets a null mime type and zero counts, updated in place or
        // inserted when no row matched.
        if (resourceCount == 0) {
            logger.a("no attached resources, clearing thumbnail...");

            ContentValues values = new ContentValues();
            values.put("note_guid", noteData.guid);
            values.putNull("mime_type");
            values.put("usn", 0);
            values.put("has_multiple_mime_types", false);
            values.put("res_count", 0);
            values.put("download_failure_count", 0);

            if (resolver.update(
                    SnippetUris.snippets, values,
                    "note_guid=?",
                    new String[]{noteData.guid}) == 0) {
                resolver.insert(
                        SnippetUris.snippets, values);
            }
        } else if (SystemUtils.enoughMemoryToContinue(context)) {
            Map<String, Boolean> resourceMimeTypeMap = new HashMap<>();
            for (AttachmentInfo resource : resources) {
                resourceMimeTypeMap.put(resource.mimeType, true);
            }
            boolean has_multiple_mime_type = resourceMimeTypeMap.size() > 0;

            String text = getContentEnml();
            boolean hasText = (null != text && TextUtils.getTrimmedLength(text) > 0);
            // The thumbnail is square, and its side depends on whether the note has non-blank
            // text.
            int mThumbnailSize = ThumbnailUtil.getThumbnailDimension(context, hasText);

            ThumbnailUtil.getMinThumbnailSize();
            String mimeType = null;

            // Videos are considered only on ECLAIR or later, read from the SDK string.
            int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
            boolean newSDKVersion = sdkVersion >= Build.VERSION_CODES.ECLAIR;

            // pick the largest image, or the first usable video
            int minDim = 0;
            int minWidth = 0;
            int minHeight = 0;

            Uri resourceUri = null;

            for (AttachmentInfo resource : resources) {
                String resourceContentType = resource.mimeType;

                // Attachments without a mime type are skipped.
                if (TextUtils.isEmpty(resourceContentType)) {
                    continue;
                }

                // a Skitch PDF attachment ends the search
                if ("evernote.skitch.pdf".equals(noteData.contentClass)
                        && "application/pdf".equals(resourceContentType)) {
                    break;
                }

                if (resourceContentType.toLowerCase().startsWith("video") && newSDKVersion) {
                    Uri videoUri;
                    // A video stored by this app counts only if its row is cached, while a video
                    // from elsewhere is used directly. The first video with a usable uri ends the
                    // search.
                    if (UiHelper.isEvernoteResourceUri(resource.uri)) {
                        try {
                            Cursor cr = this.context
                                    .getContentResolver()
                                    .query(resource.uri,
                                            new String[]{"guid"},
                                            "cached = '1'",
                                            null, null);
                            if (cr != null && cr.moveToNext()) {
                                resourceUri = resource.uri;
                            }
                            cr.close();
                            videoUri = resourceUri;
                        } catch (Exception e) {
                            logger.b("getBitmap()::Bitmap was null", e);
                            videoUri = resourceUri;
                        }
                    } else {
                        videoUri = resource.uri;
                    }

                    mimeType = resourceContentType;
                    resourceUri = videoUri;
                    if (videoUri != null) {
                        break;
                    }
                } else if (resourceContentType.toLowerCase().startsWith("image")) {
                    InputStream inputStream = null;
                    try {
                        // Images are measured with a bounds-only decode; an out-of-memory error or
                        // a missing file is logged and that image is skipped.
                        inputStream = context.getContentResolver().openInputStream(resource.uri);

                        BitmapFactory.Options actualImageBounds = new BitmapFactory.Options();
                        actualImageBounds.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(inputStream, null, actualImageBounds);

                        logger.a("read height & width of the file=" + actualImageBounds.outWidth + "::"
                                + actualImageBounds.outHeight);
                        // skip images that are too small
                        int imgMinDim = Math.min(actualImageBounds.outWidth, actualImageBounds.outHeight);
                        // An image qualifies when both sides exceed 75 pixels and its shorter side
                        // beats the best so far. Example: 100x2000, with shorter side 100, loses
                        // to 500x500, with shorter side 500.
                        if (actualImageBounds.outWidth > 75 && actualImageBounds.outHeight > 75
                                && imgMinDim > minDim) {
                            resourceUri = resource.uri;
                            minWidth = actualImageBounds.outWidth;
                            minHeight = actualImageBounds.outHeight;
                            minDim = imgMinDim;
                        }
                    } catch (OutOfMemoryError e) {
                        logger.b(e.toString(), e);
                    } catch (FileNotFoundException e) {
                        logger.b("Cannot read resource", e);
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                    mimeType = resourceContentType;
                }
            }

            logger.a("thumbnail ::found resourceUri=" + resourceUri);

            Bitmap bitmap;
            if (resourceUri != null) {
                try {
                    // The canvas bitmap is RGB_565 at the thumbnail size; running out of memory
                    // here abandons the thumbnail and the snippet update.
                    bitmap = Bitmap.createBitmap(mThumbnailSize, mThumbnailSize,
                            Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError e) {
                    logger.b("couldn't create bitmap because out of memory", e);
                    return;
                }

                Canvas canvas = new Canvas(bitmap);
                int canvasWidth = bitmap.getWidth();
                int canvasHeight = bitmap.getHeight();

                // fill bitmap background with white for transparency
                canvas.drawColor(Color.WHITE);

                // For a video, the canvas bitmap is replaced by the one ThumbnailHelper returns
                // for the uri.
                if (mimeType.startsWith("video")) {
                    ThumbnailHelper.getInstance();
                    bitmap = ThumbnailHelper.getThumbBitmap(context, resourceUri,
                            1, canvasWidth, canvasHeight);
                } else {
                    InputStream inputStream = null;
                    try {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // inSampleSize is the smaller of the two size ratios, rounded down.
                        // Example: an 800x400 image and a 200 thumbnail give min(4, 2) = 2, so it
                        // decodes at 400x200; ratios below 1 give 0, which BitmapFactory treats as
                        // 1.
                        opts.inSampleSize = Math.min(minWidth / mThumbnailSize, minHeight
                                / mThumbnailSize);
                        opts.inJustDecodeBounds = false;
                        inputStream = resolver.openInputStream(resourceUri);
                        Bitmap image = BitmapFactory.decodeStream(inputStream, null,
                                opts);

                        if (image != null) {
                            int imgWidth = image.getWidth();
                            int imgHeight = image.getHeight();

                            // scale to fill the canvas and center the image
                            if (imgWidth < imgHeight) {
                                // A portrait image is scaled to the canvas width and overflows
                                // vertically, centred by pushUp. Example: canvas 200x200 and image
                                // 400x800 give scaledHeight 400, scaledWidth 200 and pushUp 100,
                                // so the destination is (0, -100, 200, 300) and the middle half
                                // shows.
                                int scaledHeight = (int) (((float) canvasWidth / imgWidth) * imgHeight);
                                int scaledWidth;
                                if (scaledHeight < canvasHeight) {
                                    scaledWidth = (int) (((float) canvasHeight / scaledHeight) * canvasWidth);
                                    scaledHeight = canvasHeight;
                                } else {
                                    scaledWidth = canvasWidth;
                                }
                                int pushRight = (scaledWidth - canvasWidth) >> 1;
                                int pushUp = (scaledHeight - canvasHeight) >> 1;
                                canvas.drawBitmap(image, new Rect(0, 0, imgWidth,
                                        imgHeight), new Rect(-pushRight, -pushUp,
                                        scaledWidth + -pushRight, -pushUp + scaledHeight),
                                        null);
                            } else {
                                // A landscape or square image is scaled to the canvas height and
                                // overflows horizontally. Example: canvas 200x200 and image
                                // 800x400 give scaledWidth 400, scaledHeight 200 and pushRight
                                // 100, so the destination is (-100, 0, 300, 200).
                                int scaledWidth = (int) (((float) canvasHeight / imgHeight) * imgWidth);
                                int scaledHeight;
                                if (scaledWidth < canvasWidth) {
                                    scaledHeight = (int) (((float) canvasWidth / scaledWidth) * canvasHeight);
                                    scaledWidth = canvasWidth;
                                } else {
                                    scaledHeight = canvasHeight;
                                }
                                int pushRight = (scaledWidth - canvasWidth) >> 1;
                                int pushUp = (scaledHeight - canvasHeight) >> 1;
                                canvas.drawBitmap(image, new Rect(0, 0, imgWidth,
                                        imgHeight), new Rect(-pushRight, -pushUp,
                                        scaledWidth + -pushRight, scaledHeight + -pushUp),
                                        null);
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        logger.b(e.toString(), e);
                    } catch (FileNotFoundException e) {
                        logger.b("Cannot read resource", e);
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            } else {
                // When no image or video qualified, the mime type is chosen by
                // ThumbnailUtil.pickBestMimeType from the content class and all attachment types,
                // and no bitmap is drawn.
                List<Resource> resourceAttributes = new ArrayList<>();
                for (AttachmentInfo resource : resources) {
                    Resource noteResource = new Resource();
                    noteResource.setMime(resource.mimeType);
                    resourceAttributes.add(noteResource);
                }
                mimeType = ThumbnailUtil.pickBestMimeType(noteData.contentClass, resourceAttributes.iterator());
                bitmap = null;
            }

            logger.a("Inserting Thumbnail into DB - type=" + mimeType);
            // The snippet row is updated, or inserted when none matched.
            ContentValues values = new ContentValues();
            values.put("note_guid", noteData.guid);
            values.put("mime_type", mimeType);
            values.put("usn", 0);
            values.put("has_multiple_mime_types", has_multiple_mime_type);
            values.put("res_count", resourceCount);
            values.put("download_failure_count", 0);
            if (resolver.update(SnippetUris.snippets, values,
                    "note_guid=?",
                    new String[]{noteData.guid}) == 0) {
                resolver.insert(SnippetUris.snippets, values);
            }

            try {
                // The bitmap is cached, and a THUMBNAIL_DONE broadcast sent, only when
                // putThumbnailBitmap succeeds for an image or video type; any exception here is
                // only logged.
                if ((!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image") ||
                        mimeType.startsWith("video"))
                        && EvernoteCacheManager.putThumbnailBitmap(context,
                        noteData.guid, bitmap, linkedNotebook, account)) {
                    Intent intent = new Intent("com.evernote.action.THUMBNAIL_DONE");
                    intent.putExtra("note_guid", noteData.guid);
                    intent.putExtra("usn", 0);
                    intent.putExtra("index", 0);
                    intent.putExtra("count", 1);
                    context.sendOrderedBroadcast(intent, null);
                }
            } catch (Exception e) {
                logger.b("Cannot write thumbnail", e);
            }
        }
    }

    /**
     * Creates a new row in the resource table for the given data.
     */
    private static String createResource(String localGuid,
                                         Uri sourceUri,
                                         int resourceSize,
                                         byte[] resourceHash,
                                         String mime,
                                         Context context) {
        // Personal-notebook counterpart of createLinkedResource, with the same bounds decode and
        // filename rules against resources uris; exceptions from the bounds decode and from the
        // lookup for this provider's resource uris are logged rather than thrown.
        String resourceGuid = null;
        Cursor c = null;
        ContentResolver resolver = context.getContentResolver();
        resourceGuid = Evernote.generateUuid();

        ContentValues metaValues = buildResourceValues(resourceGuid, localGuid, resourceHash,
                resourceSize, mime);

        logger.d("createResource()::resUri=" + sourceUri + " mime=" + mime + "::length=" + resourceSize);

        if (mime != null && mime.toLowerCase().startsWith("image")) {
            InputStream is = null;
            try {
                is = resolver.openInputStream(sourceUri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    logger.d("createResource()::Able to decodeStream:w="
                            + options.outWidth + "::h=" + options.outHeight);
                    metaValues.put("width", options.outWidth);
                    metaValues.put("height", options.outHeight);
                }
            } catch (Exception e) {
                logger.b("Unable to determine resource bounds" + e.toString(), e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        EvernoteUriMatcher uriMatcher = new EvernoteUriMatcher();
        uriMatcher.addURI("com.evernote.evernoteprovider", "resources/" + "$/data", 1);
        if (uriMatcher.match(sourceUri) > 0) {
            logger.d("createResource()::This is evernote data Uri");
            // trim the uri off the /data part
            try {
                String uriString = sourceUri.toString();
                int slashIndex = uriString.lastIndexOf("/data");

                Uri tempUri = Uri.parse(uriString.substring(0, slashIndex));
                c = resolver.query(tempUri,
                        new String[]{"filename"},
                        null, null, null);
                if (c != null && c.moveToFirst()) {
                    metaValues.put("filename", c.getString(0));
                }
            } catch (Exception e) {
                logger.b("Unable to determine Name", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else if (UiHelper.isMediaUri(sourceUri)
                || UiHelper.isDocumentUri(sourceUri)
                || UiHelper.isProviderUri(sourceUri)) {
            try {
                c = resolver.query(sourceUri,
                        new String[]{OpenableColumns.DISPLAY_NAME},
                        null, null, null);
                if (c != null && c.moveToFirst()) {
                    logger.d("createResource()::Able to read file name");
                    metaValues.put("filename", c.getString(0));
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            if (sourceUri.getScheme().toLowerCase().equals("file")) {
                metaValues.put("filename", sourceUri.getLastPathSegment());
            }
        }

        resolver.insert(Resources.CONTENT_URI, metaValues);
        return resourceGuid;
    }

    private static ContentValues buildResourceValues(String resourceGuid, String localGuid,
                                                     byte[] resourceHash, int resourceSize, String mimeType) {

        ContentValues values = new ContentValues();

        // Initial values of a new personal resource row: USN 0, dirty, cached, without
        // recognition, stamped with the current time.
        values.put("guid", resourceGuid);
        values.put("note_guid", localGuid);
        values.put("hash", resourceHash);
        values.put("length", resourceSize);
        values.put("cached", true);
        values.put("timestamp", System.currentTimeMillis());
        values.put("dirty", true);
        values.put("has_recognition", 0);
        values.put("mime", mimeType);
        values.put("usn", 0);
        values.put("reco_cached", false);

        return values;
    }

    private static ContentValues buildLinkedResourceValues(String resourceGuid, String localGuid,
                                                           byte[] resourceHash, int resourceSize, String mimeType,
                                                           String notebookGuid) {

        ContentValues values = new ContentValues();

        // Same values as buildResourceValues plus the linked notebook guid.
        values.put("guid", resourceGuid);
        values.put("note_guid", localGuid);
        values.put("hash", resourceHash);
        values.put("length", resourceSize);
        values.put("cached", true);
        values.put("timestamp", System.currentTimeMillis());
        values.put("dirty", true);
        values.put("has_recognition", false);
        values.put("mime", mimeType);
        values.put("usn", 0);
        values.put("linked_notebook_guid", notebookGuid);
        values.put("reco_cached", false);

        return values;
    }

    /**
     * Moves the draft files of a note to the directory of its new guid.
     */
    public static void moveNoteFiles(int userId, String oldNoteGuid, String newNoteGuid) {
        // Moves every entry of the old guid's draft directory into the new guid's directory and
        // then deletes the old one; nothing happens when the old directory is absent. Both paths
        // use the personal-notebook form.
        String currentDraft = EvernoteProvider.getDraftPath(userId, oldNoteGuid, false, false);
        String newDraft = EvernoteProvider.getDraftPath(userId, newNoteGuid, false, true);

        File currentDirectory = new File(currentDraft);
        if (currentDirectory.exists() && currentDirectory.isDirectory()) {
            FileUtils.moveDirectoryContents(currentDirectory, new File(newDraft));
            FileUtils.deleteRecursive(currentDirectory);
        }
    }

    public static String moveToDifferentNotebookSpace(Context context, NoteMetadata metainfo, AccountInfo aInfo) {
        logger.a("static:moveToDifferentNotebookSpace()");

        // Moves a note that has no open editor: a new row under a fresh guid, shortcuts repointed,
        // the old row marked inactive and dirty, attribute and resource rows copied, and the
        // content and resource files moved rather than copied. metainfo is switched in place to
        // the new space and guid, and the guid is also returned; no registry lock is taken here.
        String oldNoteGuid = metainfo.guid;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = null;
        String newGuid;

        if (metainfo.newNotebookLinked) {
            values = buildMovedLinkedNoteValues(context, metainfo, metainfo.newNotebookGuid);
            resolver.insert(LinkedNotes.CONTENT_URI, values);
            newGuid = (String) values.get("guid");
        } else {
            values = buildMovedNoteValues(metainfo, metainfo.newNotebookGuid);
            resolver.insert(Notes.CONTENT_URI, values);
            newGuid = (String) values.get("guid");
        }
        logger.a("added new note guid=" + newGuid);

        // point the shortcuts of the note to the new guid
        String shortcutNotebookGuid = values.getAsString("notebook_guid");
        values.clear();
        // Shortcuts that point at the old guid are repointed. For a linked target they carry the
        // notebook_guid of the new row; otherwise the linked notebook guid is set to null.
        values.put("identifier", newGuid);
        if (metainfo.newNotebookLinked) {
            values.put("linked_notebook_guid", shortcutNotebookGuid);
        } else {
            values.putNull("linked_notebook_guid");
        }

        int rowsAffected = resolver.update(ShortcutUris.shortcuts,
                values, "identifier=?",
                new String[]{metainfo.guid});

        // Only when a shortcut row changed is the account's shortcut timestamp bumped, the
        // notebook cache reloaded and SHORTCUTS_UPDATED broadcast.
        if (rowsAffected > 0) {
            aInfo.setShortcutsLastLocalUpdatedTime(System.currentTimeMillis());

            logger.a("shortcuts changed due to note moving, notifying ui...");
            Evernote.loadNotebookCache(context, true);
            Intent i = new Intent("com.evernote.action.SHORTCUTS_UPDATED");
            context.sendBroadcast(i);
        }

        // set previous note to inactive
        values.clear();
        if (metainfo.linkedNotebook) {
            values.put("dirty", 1);
            values.put("is_active", 0);
            resolver.update(LinkedNotes.CONTENT_URI, values, "guid=?", new String[]{metainfo.guid});
        } else {
            values.put("dirty", 1);
            values.put("is_active", 0);
            resolver.update(Notes.CONTENT_URI, values, "guid=?", new String[]{metainfo.guid});
        }
        logger.a("marked note guid as inactive =" + metainfo.guid);

        // copy the note attributes
        Cursor cursor = null;
        if (metainfo.linkedNotebook) {
            cursor = context.getContentResolver().query(LinkedNoteAttrData.CONTENT_URI,
                    null,
                    "guid=?",
                    new String[]{oldNoteGuid}, null);
        } else {
            cursor = context.getContentResolver().query(NoteAttrData.CONTENT_URI,
                    null,
                    "guid=?",
                    new String[]{oldNoteGuid}, null);
        }

        // move the content file
        File tempCopyFile = new File(EvernoteProvider.getNotePath(aInfo.userId, newGuid,
                metainfo.newNotebookLinked, true));
        // The content file moves from the old note's path to content.enml in the new note's
        // directory before any rows are copied.
        String content_path = EvernoteProvider.getNoteContentPath(aInfo.userId, oldNoteGuid, metainfo.linkedNotebook, false);
        FileUtils.moveFile(new File(content_path), new File(tempCopyFile + "/content.enml"));

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ContentValues[] bulkValues = new ContentValues[cursor.getCount()];
                int value_index = 0;
                do {
                    ContentValues new_values = new ContentValues();
                    new_values.put("guid", newGuid);
                    new_values.put("map_type", cursor.getInt(cursor.getColumnIndex("map_type")));
                    new_values.put("value", cursor.getString(cursor.getColumnIndex("value")));
                    new_values.put("key", cursor.getString(cursor.getColumnIndex("key")));

                    if (metainfo.newNotebookLinked)
                        new_values.put("linked_notebook_guid", metainfo.newNotebookGuid);

                    bulkValues[value_index++] = new_values;
                } while (cursor.moveToNext());
                logger.a("adding note attribute data::count=" + bulkValues.length);
                resolver.bulkInsert(metainfo.newNotebookLinked ? LinkedNoteAttrData.CONTENT_URI
                        : NoteAttrData.CONTENT_URI, bulkValues);
            }

            cursor.close();
        }

        // copy the resources, dropping recognition data
        if (metainfo.linkedNotebook) {
            cursor = context.getContentResolver().query(LinkedResources.CONTENT_URI,
                    null,
                    "note_guid=?",
                    new String[]{oldNoteGuid}, null);
        } else {
            cursor = context.getContentResolver().query(Resources.CONTENT_URI,
                    null,
                    "note_guid=?",
                    new String[]{oldNoteGuid}, null);
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ContentValues[] bulkValues = new ContentValues[cursor.getCount()];
                int value_index = 0;
                do {
                    ContentValues nV = new ContentValues();
                    nV.put("note_guid", newGuid);
                    String resourceGuid = Evernote.generateUuid();
                    nV.put("guid", resourceGuid);
                    nV.put("usn", 0);
                    nV.put("dirty", 1);
                    nV.put("has_recognition", 0);
                    nV.put("cached", cursor.getInt(cursor.getColumnIndex("cached")));
                    nV.put("attachment", cursor.getString(cursor.getColumnIndex("attachment")));
                    nV.put("camera_make", cursor.getString(cursor.getColumnIndex("camera_make")));
                    nV.put("camera_model", cursor.getString(cursor.getColumnIndex("camera_model")));
                    nV.put("filename", cursor.getString(cursor.getColumnIndex("filename")));
                    nV.put("height", cursor.getInt(cursor.getColumnIndex("height")));
                    nV.put("length", cursor.getInt(cursor.getColumnIndex("length")));
                    nV.put("longitude", cursor.getDouble(cursor.getColumnIndex("longitude")));
                    nV.put("altitude", cursor.getDouble(cursor.getColumnIndex("altitude")));
                    nV.put("latitude", cursor.getDouble(cursor.getColumnIndex("latitude")));
                    nV.put("reco_cached", 0);
                    nV.put("resource_file", cursor.getString(cursor.getColumnIndex("resource_file")));
                    byte[] hashData = cursor.getBlob(cursor.getColumnIndex("hash"));
                    nV.put("hash", hashData);
                    nV.put("source_url", cursor.getString(cursor.getColumnIndex("source_url")));
                    nV.put("timestamp", cursor.getLong(cursor.getColumnIndex("timestamp")));
                    nV.put("mime", cursor.getString(cursor.getColumnIndex("mime")));
                    nV.put("width", cursor.getInt(cursor.getColumnIndex("width")));
                    if (metainfo.newNotebookLinked)
                        nV.put("linked_notebook_guid", metainfo.newNotebookGuid);

                    bulkValues[value_index++] = nV;

                    // move the resource file
                    String hash = HashHex.toHex(hashData);
                    // Each resource file moves to the hex hash plus .dat in the new directory, the
                    // name addResource and removeResource use for resource files.
                    String resourcePath = EvernoteProvider.getResourcePath(aInfo.userId, oldNoteGuid, hash,
                            metainfo.linkedNotebook, false);
                    FileUtils.moveFile(new File(resourcePath), new File(tempCopyFile + "/" + hash + ".dat"));

                    // copy the resource attributes
                    Cursor appDataCursor = null;
                    if (metainfo.linkedNotebook) {
                        appDataCursor = context.getContentResolver().query(LinkedResourceAppData.CONTENT_URI,
                                null,
                                "guid=?",
                                new String[]{cursor.getString(cursor.getColumnIndex("guid"))}, null);
                    } else {
                        appDataCursor = context.getContentResolver().query(ResourceAppData.CONTENT_URI,
                                null,
                                "guid=?",
                                new String[]{cursor.getString(cursor.getColumnIndex("guid"))}, null);
                    }

                    if (appDataCursor != null) {
                        if (appDataCursor.moveToFirst()) {
                            ContentValues tNv = new ContentValues();
                            do {
                                tNv.put("guid", resourceGuid);
                                tNv.put("key", appDataCursor.getString(appDataCursor.getColumnIndex("key")));

                                if (metainfo.newNotebookLinked) {
                                    tNv.put("linked_notebook_guid", metainfo.newNotebookGuid);
                                }

                                resolver.insert(metainfo.newNotebookLinked ? LinkedResourceAppData.CONTENT_URI
                                        : ResourceAppData.CONTENT_URI, tNv);

                                tNv.clear();
                            } while (appDataCursor.moveToNext());
                        }

                        appDataCursor.close();
                    }
                } while (cursor.moveToNext());
                logger.a("adding resources::count=" + bulkValues.length);
                resolver.bulkInsert(metainfo.newNotebookLinked ? LinkedResources.CONTENT_URI
                        : Resources.CONTENT_URI, bulkValues);
            }

            cursor.close();
        }

        // The caller's metadata switches to the new space and guid, and the pending notebook is
        // cleared.
        metainfo.notebookGuid = metainfo.newNotebookGuid;
        metainfo.linkedNotebook = metainfo.newNotebookLinked;
        metainfo.clearPendingNotebook();

        boolean bIsLinkedNotebook = metainfo.linkedNotebook;
        String previousGuid = metainfo.guid;
        metainfo.guid = newGuid;

        return newGuid;
    }

    /**
     * Replaces the callbacks used by later saves; saveIntermediate throws when none is set.
     */
    public final void setListener(DraftSaveCallbacks listener) {
        this.listener = listener;
    }
}
