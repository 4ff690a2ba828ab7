/*
 * Applies one change to an existing note: adding a resource, replacing a resource or updating
 * checkbox states. Each operation builds a DraftNote for the note with DefaultEditorListener as
 * its callbacks, applies the change and saves it with saveIntermediate. It then turns a non-empty
 * errorMessage into an IOException; the listener reads resources and editor and writes
 * errorMessage through its owner reference. An instance is single-use: finished is set after the
 * first save, and any later operation throws. The static helpers build an instance from content
 * URIs, and getMetaInfo reads a note's metadata row.
 */
package com.evernote.note.composer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.android.hashing.HashUtil;
import com.evernote.client.AccountInfo;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Resources;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Used to add or replace resources and update checkboxes in a note
 */
public class NoteResourceEditor {

    private static final org.a.a.m log = LoggerFactory.getLogger(NoteResourceEditor.class);

    private AccountInfo session = null;

    /**
     * Package-visible so that DefaultEditorListener.onSaveFinish can write it. It is checked after
     * each save.
     */
    String errorMessage = null;
    /**
     * Replaced on every operation call; checkNoteSizeLimit reads the note size from it.
     */
    DraftNote editor = null;
    private boolean finished = false;
    ArrayList<AttachmentInfo> resources = null;
    /**
     * Built in the field initializer with this, so the listener is tied to this instance.
     */
    private DraftSaveCallbacks callbacks = new DefaultEditorListener(this);

    private String noteGuid = null;
    private String noteKey = null;
    private boolean linked;

    public NoteResourceEditor(String noteGuid, String noteKey,
                              boolean linked, AccountInfo session) {

        this.noteGuid = noteGuid;
        this.noteKey = noteKey;
        this.linked = linked;
        this.session = session;
    }

    private void checkNoteSizeLimit(long resSizeToAdd, boolean isPremiumUser)
            throws PremiumLimitException, FreeLimitException {

        // A zero or negative size skips the check without touching editor.
        if (resSizeToAdd <= 0) {
            return;
        }

        long maxAllowedSize = 0;
        long enmlSize = editor.getNoteSize();

        if (isPremiumUser) {
            // The limits are 100 MiB for premium users and 25 MiB otherwise. A 20 MiB note plus a
            // 6 MiB resource needs 26 MiB, so a free user gets FreeLimitException.
            maxAllowedSize = 104857600L;
        } else {
            maxAllowedSize = 26214400L;
        }

        String logMessage = "current notesize:" + enmlSize + " required:" + (enmlSize + resSizeToAdd) + " maxAllowed:"
                + maxAllowedSize + " premium:" + isPremiumUser;

        // A total equal to the limit is still allowed; only a total above it throws.
        if (maxAllowedSize < (enmlSize + resSizeToAdd)) {
            if (isPremiumUser) {
                throw new PremiumLimitException(logMessage);
            } else {
                throw new FreeLimitException(logMessage);
            }
        }
    }

    /**
     * appends resource to note
     */
    public final void appendResource(Context context,
                                   AttachmentInfo file, long resourceSize, boolean isPremiumUser) throws Exception {
        log.a("appendResource()::resource=" + file);

        // Created before the finished check, so a second call still builds a draft before it
        // throws.
        editor = new DraftNote(context, noteGuid, noteKey,linked, 1, callbacks, session);

        if (!finished) {
            // The size check runs before anything is appended, so an over-limit resource leaves
            // the note unchanged.
            checkNoteSizeLimit(resourceSize, isPremiumUser);
            editor.appendResource(context,file);
        } else {
            throw new IOException();
        }

        // finished is set only after saveIntermediate returns, so a save that throws leaves the
        // instance open to another call.
        editor.saveIntermediate(context, true, true);
        finished = true;

        if (!TextUtils.isEmpty(errorMessage)) {
            throw new IOException(errorMessage);
        }
    }

    /**
     * replaces resource in note
     */
    public final String replaceResource(Context context,
                               AttachmentInfo origFile,
                               AttachmentInfo destFile,
                               AccountInfo info) throws Exception {
        log.a("replaceResource()::origRes=" + origFile + "::destRes=" + destFile);

        editor = new DraftNote(context, noteGuid, noteKey, linked, 1, callbacks, session);

        if (!finished) {
            // Returns the URI that the draft gives the replacement resource. The caller receives
            // it only when no error was recorded.
            String newResourceUri = editor.replaceResource(context,origFile,destFile, info);
            editor.saveIntermediate(context, true, true);
            finished = true;
            if (!TextUtils.isEmpty(errorMessage)) {
                throw new IOException(errorMessage);
            }
            return newResourceUri;
        } else {
            throw new IOException();
        }
    }

    /**
     * updates checkbox states in note
     */
    public final void updateCheckBoxes(Context context,int[] hashIdxs, boolean[] checkStates) throws Exception {
        log.a("updateCheckBox()");

        Map<Integer, Boolean> updates = new HashMap<Integer, Boolean>();
        int i = 0;
        // Indexes pair with states by position. A later duplicate index overwrites the earlier
        // state, and a shorter checkStates array throws ArrayIndexOutOfBoundsException.
        for (int idx : hashIdxs) {
            updates.put(idx, checkStates[i++]);
        }

        editor = new DraftNote(context, noteGuid, noteKey, linked, 1, callbacks, session);

        if (!finished) {
            editor.replaceChecklists(context, updates);
            editor.saveIntermediate(context, true, true);
            finished = true;
            if (!TextUtils.isEmpty(errorMessage)) {
                throw new IOException(errorMessage);
            }
        } else {
            throw new IOException();
        }

    }

    /**
     * replaces resources in a given note
     * 
     * @param noteGuid - guid of the note to perform the swap
     * @param origUri - the uri of the resource
     * @param destUri - the uri of the replacement resource
     * @param isLinked - is this a linked note?
     * @return the new resource uri
     */
    public static String replaceResourceFromUri(String noteGuid, String noteKey, Uri origUri, Uri destUri, boolean isLinked, Activity activity, AccountInfo info) throws Exception {
        byte[] hash = null;
        String mime = null;
        long size = 0;
        log.a("replaceResource()::noteGuid=" + noteGuid + "::srcUri=" + origUri + "::resultUri=" + destUri);
        // The first path segment picks the lookup style, and the second is the resource id used to
        // address the resources provider.
        String origType = origUri.getPathSegments().get(0);
        String origResUid = origUri.getPathSegments().get(1);
        Uri origContentUri = null;

        Cursor resquery = null;
        try {
            // Built for every URI but queried only when the type segment contains "resources".
            origContentUri = isLinked ? 
                    LinkedResources.linkedResourcesUri.buildUpon().appendPath(origResUid).build()
                    : Resources.resourcesUri.buildUpon().appendPath(origResUid).build();
            if (origType.contains("resources")) {
                log.a("processing old style resources uri");
                resquery = activity.getContentResolver()
                        .query(origContentUri, new String[] {
                        "hash", "mime", "length"
                        }, null, null, null);
                // If no row is found, hash stays null, and the check below turns that into an
                // IOException.
                if (resquery != null && resquery.moveToFirst()) {
                    hash = resquery.getBlob(0);
                    mime = resquery.getString(1);
                    size = resquery.getLong(2);
                }
            }
        } finally {
            if (resquery != null) {
                resquery.close();
            }
        }

        // lookup failed, nothing else to do
        if (hash == null && origType.contains("resources")) {
            throw new IOException();
        }

        // Reached only for URIs whose type is not "resources". The segment is decoded from hex
        // into the hash bytes, leaving mime null and size 0.
        if (hash == null) {
            // the fourth path segment holds the hash
            final int size_seg = 3;
            String checkboxHash = origUri.getPathSegments().get(size_seg);
            log.a("pulling hash from uri - got: " + checkboxHash);
            hash = HashUtil.fromHex(checkboxHash);
        }

        AttachmentInfo orig = new AttachmentInfo(origUri, hash, mime);
        orig.size = size;
        // The replacement carries only its URI; hash and mime are left null.
        AttachmentInfo dest = new AttachmentInfo(destUri, null, null);
        String newResourceUri = new NoteResourceEditor(noteGuid, noteKey, isLinked, info).replaceResource(activity, orig, dest, info);
        log.a("swap resource - got a newResourceUri: " + newResourceUri);
        return newResourceUri;
    }

    public static void appendResourceFromUri(String noteGuid, String noteKey,
                                             Uri pendingUri, boolean isLinked,
                                             Activity activity, long size,
                                             boolean isPremium, AccountInfo info)
                                             throws Exception {
        // The new attachment carries only its URI; size is passed separately for the limit check.
        AttachmentInfo ai = new AttachmentInfo(pendingUri,
                                               null, null);
        new NoteResourceEditor(noteGuid, noteKey, isLinked, info).appendResource(
                                           activity, ai, size, isPremium);
    }

    public static NoteMetadata getMetaInfo(Context context, String guid,
                                              boolean isLinked) {
        // Returns null when the provider has no row for the guid. Columns are read by index, so
        // the indexes depend on the order of DraftNote.NOTE_COLUMNS and LINKED_NOTE_COLUMNS.
        log.a("getMetaInfo()::guid=" + guid);

        NoteMetadata ni = null;

        Cursor noteFileCursor = null;

        ContentResolver resolver = context.getContentResolver();

        try {

            if (isLinked) {
                noteFileCursor = resolver.query(
                        Uri.withAppendedPath(
                                LinkedNotes.linkedNotesUri, guid),
                        DraftNote.LINKED_NOTE_COLUMNS, null, null, null);
            } else {
                noteFileCursor = resolver.query(Uri
                        .withAppendedPath(Notes.notesUri,
                                guid),
                        DraftNote.NOTE_COLUMNS, null, null,
                        null);
            }

            if (noteFileCursor != null
                    && noteFileCursor.moveToFirst()) {


                // Fields are set directly, so the new object's dirtyFlags stays 0.
                ni = new NoteMetadata();
                ni.title = noteFileCursor
                        .getString(2);
                ni.usn = noteFileCursor
                        .getLong(4);
                ni.tagGuidsLine = noteFileCursor
                        .getString(5);
                ni.sourceApp = noteFileCursor
                        .getString(6);
                ni.contentClass = noteFileCursor
                        .getString(7);
                ni.sourceUrl = noteFileCursor
                        .getString(8);


                // A stored time of 0 means unset and leaves the Date null.
                long time = noteFileCursor.getLong(14);
                if (time != 0) {
                    ni.taskDate = new Date(time);
                }

                time = noteFileCursor.getLong(15);
                if (time != 0) {
                    ni.taskDueDate = new Date(time);
                }
                time = noteFileCursor.getLong(16);
                if (time != 0) {
                    ni.taskCompleteDate = new Date(time);
                }

                // A null from getString marks an SQL NULL, so that coordinate stays null instead
                // of becoming 0.0.
                if (noteFileCursor.getString(9) != null) {
                    ni.latitude = noteFileCursor
                            .getDouble(9);
                }
                if (noteFileCursor.getString(10) != null) {
                    ni.longitude = noteFileCursor
                            .getDouble(10);
                }
                if (noteFileCursor.getString(11) != null) {
                    ni.altitude = noteFileCursor
                            .getDouble(11);
                }

                ni.thumbnailData = noteFileCursor
                        .getBlob(12);
                ni.size = noteFileCursor.getInt(13);
                ni.ownerName = noteFileCursor.getString(17);

            }
        } finally {
            if (noteFileCursor != null)
                noteFileCursor.close();
        }
        return ni;
    }
}
