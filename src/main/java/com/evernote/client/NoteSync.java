/*
 * Copies notes fetched from the sync server into the local content providers, both for personal
 * notes and for notes in linked notebooks. New notes pass through the build*Values and add*Values
 * helpers, which turn them into ContentValues rows, and those rows are bulk-inserted into the
 * note, tag, attribute-data, resource, resource-app-data and snippet tables. Changed notes go
 * through updateNotes or updateLinkedNotes. These read the stored row, compare usn and content
 * hash, settle conflicts with local edits while holding the EditingSessionRegistry lock, and then
 * diff tags, app data, classification data and resources against what is stored. When the server
 * gives a note or resource a new guid, the diff helpers move the dependent rows from the old guid
 * to the new one and record the pair in the guid-update table. Every method is static, so callers
 * share state only through those tables and the reminder, search-index and thumbnail helpers the
 * methods call.
 */
package com.evernote.client;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.android.util.HashUtil;
import com.evernote.resource.Resource;
import com.evernote.logging.LoggerFactory;
import com.evernote.note.composer.DraftNote;
import com.evernote.note.composer.NoteDraft;
import com.evernote.note.composer.EditingSessionRegistry;
import com.evernote.provider.EvernoteCacheManager;
import com.evernote.publicinterface.EvernoteContract;
import com.evernote.publicinterface.GuidUpdates;
import com.evernote.publicinterface.LinkedNoteAttrData;
import com.evernote.publicinterface.LinkedNoteTags;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResourceAppData;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.NoteAttrData;
import com.evernote.publicinterface.NoteTags;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.ResourceAppData;
import com.evernote.publicinterface.Resources;
import com.evernote.publicinterface.ShortcutUris;
import com.evernote.publicinterface.SnippetUris;
import com.evernote.publicinterface.licensing.ExternalAppHandler;
import com.evernote.publicinterface.contentclass.ContentClassUtil;
import com.evernote.search.SearchIndexHelper;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.NoteListHelper;
import com.evernote.ui.helper.TagGroupList;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.NotificationUtil;
import com.evernote.util.ReminderUtil;
import com.evernote.util.ThumbnailUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public class NoteSync {
    private static final org.a.a.m LOG = LoggerFactory.getLogger(NoteSync.class);

    private NoteSync() {
    }

    public static void addNote(Context context, com.evernote.edam.type.Note note, EvernoteSession session,
                                ResultHolder resultHolder) {
        // Wraps the single note in a one-element list and hands it to addNotes with cached set to
        // true, so a single note takes exactly the same batch path as a sync page of notes.
        LOG.a(("addNote()::" + note.a()));
        List<com.evernote.edam.type.Note> list = new ArrayList<com.evernote.edam.type.Note>(1);
        list.add(note);
        addNotes(context, list, session, resultHolder, true);
    }

    public static void addNotes(Context context, Collection<com.evernote.edam.type.Note> notes, EvernoteSession session,
                                 ResultHolder resultHolder, boolean cached) {
        // A null collection is a no-op. An empty one skips both loops and only issues the final
        // bulk inserts with empty lists.
        if (notes == null) {
            return;
        }

        LOG.a(("addNotes()::bulk inserting notes::" + notes.size()));

        // One list per target table. Each note adds its rows here, and the lists are never cleared
        // in this method, so they keep growing across iterations.
        ArrayList<ContentValues> noteValueList = new ArrayList<ContentValues>();
        ArrayList<ContentValues> resourceValueList = new ArrayList<ContentValues>();
        ArrayList<ContentValues> resourceAppDataValueList = new ArrayList<ContentValues>();
        ArrayList<ContentValues> noteAttrDataValueList = new ArrayList<ContentValues>();
        ArrayList<ContentValues> noteAttrClassificationDataValueList = new ArrayList<ContentValues>();
        ArrayList<ContentValues> noteTagValueList = new ArrayList<ContentValues>();
        ArrayList<ContentValues> snippetValueList = new ArrayList<ContentValues>();

        for (com.evernote.edam.type.Note note : notes) {
            // collectNoteValues only appends rows and makes no provider writes; the server fetches
            // for app-data values happen inside it when the content class asks for them.
            collectNoteValues(context, note, session, resultHolder, noteValueList, noteAttrDataValueList,
                    noteAttrClassificationDataValueList, noteTagValueList, resourceValueList,
                    resourceAppDataValueList, cached);

            // Inside the loop every list goes to bulkInsert with false, and after the loop the
            // same lists go again with true. The flag is the only difference between the two
            // passes, and the final pass receives the rows of every note because nothing here
            // empties the lists.
            UiHelper.bulkInsert(context, noteAttrDataValueList, false, NoteAttrData.CONTENT_URI);
            UiHelper.bulkInsert(context, noteAttrClassificationDataValueList, false, NoteAttrData.CONTENT_URI);
            UiHelper.bulkInsert(context, noteTagValueList, false, NoteTags.CONTENT_URI);
            UiHelper.bulkInsert(context, resourceValueList, false, Resources.CONTENT_URI);
            UiHelper.bulkInsert(context, resourceAppDataValueList, false, ResourceAppData.CONTENT_URI);
            UiHelper.bulkInsert(context, noteValueList, false, Notes.notesUri);

            // The resource list may be null. The iterator then stays null and res_count becomes 0,
            // so notes without attachments still get a snippet row.
            List<com.evernote.edam.type.Resource> listCheckNull = note.m();
            Iterator<com.evernote.edam.type.Resource> resIteratorCheckNull = null;
            if (listCheckNull == null) {
                resIteratorCheckNull = null;
            } else {
                resIteratorCheckNull = listCheckNull.iterator();
            }
            String mimeType = ThumbnailUtil.pickBestMimeType(note.n().x(), resIteratorCheckNull);
            ContentValues contentValues = new ContentValues();
            contentValues.put("note_guid", note.a());
            // The snippet usn equals the note's usn only when pickBestMimeType returns null or an
            // empty string; for any picked mime type it is 0. Example: a result of "" stores
            // note.j(), and a result of "image/png" stores 0.
            contentValues.put("usn", Integer.valueOf(TextUtils.isEmpty(mimeType) ? note.j() : 0));
            contentValues.put("download_failure_count", Integer.valueOf(0));
            // snippet is written as NULL here. moveSnippetsToDb later fills it for notes whose
            // cached column is 1.
            contentValues.putNull("snippet");
            contentValues.put("res_count", Integer.valueOf(listCheckNull == null ? 0 : listCheckNull.size()));
            contentValues.put("has_multiple_mime_types",
                    Boolean.valueOf(ThumbnailUtil.hasMultipleMimeTypes(resIteratorCheckNull)));
            contentValues.put("mime_type", mimeType);
            snippetValueList.add(contentValues);

            UiHelper.bulkInsert(context, snippetValueList, false, SnippetUris.snippets);
        }

        // This is the second pass over the accumulated lists, now with true. The classification
        // rows go to the same NoteAttrData URI as the app-data rows, told apart only by their
        // map_type column.
        UiHelper.bulkInsert(context, noteAttrDataValueList, true, NoteAttrData.CONTENT_URI);
        UiHelper.bulkInsert(context, noteAttrClassificationDataValueList, true, NoteAttrData.CONTENT_URI);
        UiHelper.bulkInsert(context, noteTagValueList, true, NoteTags.CONTENT_URI);
        UiHelper.bulkInsert(context, resourceValueList, true, Resources.CONTENT_URI);
        UiHelper.bulkInsert(context, resourceAppDataValueList, true, ResourceAppData.CONTENT_URI);
        UiHelper.bulkInsert(context, noteValueList, true, Notes.notesUri);
        UiHelper.bulkInsert(context, snippetValueList, true, SnippetUris.snippets);

        // Content-class handlers are told about new notes only after all rows of the batch are
        // written, and only for notes where note.i() is true, the value buildNoteValues stores as
        // is_active.
        for (com.evernote.edam.type.Note note : notes) {
            if (note.i()) {
                ExternalAppHandler uiInterface = ExternalAppHandler.forContentClass(note.n().x());
                if (uiInterface != null) {
                    uiInterface.onNoteAdded(null, note, true);
                }
            }
        }
    }

    /*
     * Applies the server versions of notes to the local database; notes not stored yet are added.
     * */
    public static void updateNotes(Context context, AccountInfo accountInfo, Collection<com.evernote.edam.type.Note> notes,
                                    EvernoteSession session, ResultHolder resultHolder) {
        // A null collection returns without touching the database.
        if (notes == null) {
            return;
        }

        LOG.a(("updateNotes()::updating notes::" + notes.size()));

        // Notes whose guid has no local row are gathered here and added in one batch after the
        // loop, so they take addNotes' bulk path instead of a per-note update.
        ArrayList<com.evernote.edam.type.Note> addNotes = new ArrayList<com.evernote.edam.type.Note>();

        ContentResolver cr = context.getContentResolver();
        // The allnotes URI with limit=1 yields at most one row per guid. Its columns come back in
        // NOTE_PROJECTION order, and the fixed getInt, getLong and getString indexes below depend
        // on that order.
        Uri uri = Uri.withAppendedPath(EvernoteContract.authorityUri, "allnotes").buildUpon()
                .appendQueryParameter("limit", "1").build();

        // One cursor variable is reused for every note. The outer finally closes it after each
        // iteration, including the iterations that end in a continue statement.
        Cursor cursor = null;
        for (com.evernote.edam.type.Note note : notes) {
            try {
                cursor = cr.query(uri, NOTE_PROJECTION, "guid=?", new String[]{note.a()},
                        null);
                if ((cursor != null) && cursor.moveToFirst()) {
                    int usn = cursor.getInt(7);
                    boolean dirty = cursor.getInt(0) > 0;

                    // An equal usn means the stored row already holds this server revision. Only
                    // the resource rows are reconciled, with deletion of usn-0 leftovers turned
                    // off, and the note row, tags, app data and reminders are left as they are.
                    if (usn == note.j()) {
                        LOG.a((
                                "we already have the latest copy of this note:" + note
                                        .a() + "++++++++++++++++++"));
                        updateNoteResources(context, note.a(), note, false);
                        continue;
                    }
                    // Indexes follow NOTE_PROJECTION: 5 is cached, 1 content_hash, 2
                    // content_length, 3 latitude, 4 longitude, 12 content_class, and 13 the second
                    // copy of updated.
                    boolean cached = cursor.getInt(5) > 0;
                    byte[] hash = cursor.getBlob(1);
                    int contentLength = cursor.getInt(2);
                    String lat = cursor.getString(3);
                    String lng = cursor.getString(4);
                    String contentClass = cursor.getString(12);
                    long serverUpdated = cursor.getLong(13);

                    // 10 is task_date, 9 task_due_date and 11 task_complete_date. These stored
                    // values are the "old" side of every reminder comparison below.
                    long taskDate = cursor.getLong(10);
                    long dueDate = cursor.getLong(9);
                    long completeDate = cursor.getLong(11);

                    com.evernote.edam.type.NoteAttributes attrs = note.n();

                    String guid = note.a();

                    // attrs.r(), t() and p() are the same presence checks buildNoteValues uses for
                    // task_complete_date, task_due_date and task_date. A field the server did not
                    // set becomes 0L, so old and new values can be compared directly.
                    long newCompleteDate = attrs.r() ? attrs.q() : 0L;
                    long newDueDate = attrs.t() ? attrs.s() : 0L;

                    boolean dueDateChanged = ReminderUtil.isReminderChanged(dueDate, newDueDate, completeDate,
                            newCompleteDate);

                    boolean taskDateChanged = ReminderUtil.isReminderModified(taskDate,
                            attrs.p() ? attrs.o() : 0L, completeDate, newCompleteDate);

                    // Only one signal is raised: if both the due date and the task date changed,
                    // only onReminderDueDatesChanged fires.
                    if (dueDateChanged) {
                        SyncService.onReminderDueDatesChanged();

                    } else if (taskDateChanged) {
                        SyncService.onRemindersChanged();
                    }

                    // locationChanged is true only when both stored coordinates are non-null and
                    // at least one differs from attrs.c() or attrs.e(), the values buildNoteValues
                    // writes as latitude and longitude. If the stored row has no coordinates the
                    // flag stays false even when the server note has some. It is later passed as
                    // the findLocation flag, which decides whether city, state and country are
                    // reset and looked up again.
                    boolean locationChanged = false;
                    if ((lat != null) && (lng != null)) {
                        if ((attrs.c() != Double.valueOf(lat).doubleValue()) ||
                                (attrs.e() != Double.valueOf(lng).doubleValue())) {
                            locationChanged = true;
                        }
                    }

                    LOG.a(("... updating note (" + note.a() + ")"));
                    try {
                        // The lock on this guid covers the whole conflict decision and database
                        // update. The finally block releases it on every exit, including the
                        // continue statements and any exception.
                        EditingSessionRegistry.getInstance().lock(guid);
                        LOG.a("uploadNote::got lock");

                        // A note counts as in conflict when its stored row is dirty or an editor
                        // is registered for the guid, even if the local row itself is clean.
                        boolean isBeingEdited = EditingSessionRegistry.getInstance().getEditor(guid) != null;

                        int contentViewPolicy = 0;

                        // The handler is chosen by the content class read from the stored row, not
                        // from the server note. Without a handler the policy is 1.
                        ExternalAppHandler uiInterface = ExternalAppHandler.forContentClass(contentClass);

                        if (uiInterface != null) {
                            contentViewPolicy = uiInterface.getConflictPolicy();
                        } else {
                            contentViewPolicy = 1;
                        }

                        LOG.a(("Note conflict...policy=" + contentViewPolicy +
                                "::editing=" + isBeingEdited + "::dirty=" + dirty));

                        if (((dirty) || (isBeingEdited))) {
                            boolean showNotification = true;
                            // Only policy 1 with an open editor asks the editor to merge. A result
                            // of 2 skips this note entirely: no row update, no file deletion and
                            // no reminder notification, although the finally block still unlocks
                            // and may broadcast. A result of 3 or 1 suppresses the draft copy
                            // below. Any other result, or an exception, leaves showNotification
                            // true.
                            if ((contentViewPolicy == 1) && isBeingEdited) {

                                try {
                                    NoteDraft editorInUse = EditingSessionRegistry.getInstance().getEditor(guid);
                                    if (editorInUse != null) {
                                        int mergeRes = editorInUse.notifyNoteConflict(context, note);

                                        if (mergeRes == 2) {
                                            continue;
                                        } else if ((mergeRes == 3) || (mergeRes == 1)) {
                                            showNotification = false;
                                        }
                                    }
                                } catch (Exception e) {
                                    LOG.b(("Error in handing merge for in-editing note"), e);
                                    showNotification = true;
                                }
                            }

                            // contentsEqual compares the server note's hash and length with the
                            // stored content_hash and content_length, and is false whenever the
                            // stored hash is null.
                            boolean contentsEqual = noteContentEqual(note,
                                    hash, contentLength);
                            LOG.a((
                                    "updateNotes()::contentsEqual=" + contentsEqual));

                            if (contentViewPolicy == 4) {
                                LOG.a("content class policy is to overwrite");
                                // Under policy 4 the later timestamp wins. If the server's
                                // note.g() (stored as updated) is not later than the stored
                                // updated value, the local copy stays and the server revision is
                                // dropped. Example: server 1000, local 1200 skips the update;
                                // server 1500, local 1200 calls replaceNote.
                                if (note.g() <= serverUpdated) {
                                    LOG.a(
                                            (
                                                    "updateNotes()::OVERWRITE_WITH_LATEST" +
                                                            "::client wins::skip the update"));
                                    continue;
                                } else {
                                    // need to overwrite with the server
                                    LOG.a(
                                            (
                                                    "updateNotes()::OVERWRITE_WITH_LATEST" +
                                                            "::server wins"));
                                    // replaceNote also deletes local-only resources missing from
                                    // the server copy, unlike updateNote.
                                    replaceNote(context, guid, note,
                                            contentsEqual, locationChanged, session, resultHolder);
                                }
                            } else {
                                // For other policies the local version is first saved as a new
                                // note, unless a merge result suppressed it or the contents
                                // already match. A failed copy is only logged, and the server
                                // update still goes ahead.
                                if (showNotification && !contentsEqual) {
                                    try {
                                        // first copy the local draft to a new note
                                        String notebookGuid = cursor.getString(8);

                                        // Column 8 of NOTE_PROJECTION is notebook_guid, so the
                                        // copy is created from the stored note's notebook, not
                                        // from the server one.
                                        DraftNote.copyDraftToNewNote(context, accountInfo, guid,
                                                notebookGuid, false);
                                    } catch (Exception e) {
                                        LOG.b(("CopyDraftToNewNote::error ="), e);
                                    }
                                }

                                // now update the note with the server contents
                                updateNote(context, guid, note,
                                        contentsEqual, locationChanged, true, session, resultHolder);
                            }

                            // After any conflict path the cached note files and both search index
                            // parts are invalidated. These index calls use the server guid, while
                            // updateNote marks the old guid, so both keys are covered when the
                            // guid changed.
                            EvernoteCacheManager.deleteNoteFiles(accountInfo, guid, false);
                            SearchIndexHelper.markIndexDirty(context, note.a(), "enml", null);
                            SearchIndexHelper.markIndexDirty(context, note.a(), "meta", null);

                        } else {
                            boolean contentsEqual = noteContentEqual(note, hash,
                                    contentLength);
                            // Without a conflict, a cached note whose hash and length match keeps
                            // its files, and updateNote gets cached=true, which marks only the
                            // meta index dirty. Otherwise updateNote gets cached=false, both enml
                            // and meta are marked and the note files are deleted.
                            if (cached && contentsEqual) {
                                LOG.a(("Cached & contentsEqual"));
                                updateNote(context, guid, note,
                                        true, locationChanged, true, session, resultHolder);
                            } else {
                                LOG.a(("Not cached"));
                                updateNote(context, guid, note,
                                        false, locationChanged, true, session, resultHolder);
                                EvernoteCacheManager.deleteNoteFiles(accountInfo, guid, false);
                            }
                        }
                    } finally {
                        // Runs on every exit from the locked block. The lock is released first,
                        // then a reminder broadcast goes out if either reminder date changed, even
                        // when a merge result or policy 4 skipped the update.
                        EditingSessionRegistry.getInstance().unlock(guid);
                        if (dueDateChanged || taskDateChanged) {
                            ReminderUtil.broadcastReminderUpdated(context, guid);
                        }
                        LOG.a(("SyncService::released lock"));
                    }

                    // isDueActive sees the old stored task, due and complete dates. If the due
                    // date changed and the server note is completed or has no due date,
                    // showReminder is called; otherwise the existing notification is refreshed
                    // with the old stored dueDate.
                    if (ReminderUtil.isDueActive(taskDate, dueDate, completeDate)) {
                        if (dueDateChanged && ((newCompleteDate != 0) || (newDueDate == 0))) {
                            NotificationUtil.showReminder(context, guid, (String) null, (Bundle) null);
                        } else {
                            NotificationUtil.updateReminderNotification(context, guid, null, new Date(dueDate));
                        }
                    }
                } else {
                    // this means that we know nothing about this note yet
                    addNotes.add(note);
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Guids with no local row are inserted here with cached true, after every known note has
        // been updated.
        if (addNotes.size() > 0) {
            addNotes(context, addNotes, session, resultHolder, true);
        }
    }

    /*
    * update the note's content based on the updated note object
    * */
    public static void updateNote(Context context, String guid, com.evernote.edam.type.Note note, boolean cached,
                                   boolean updateLocation, boolean updatedFromServer, EvernoteSession session,
                                   ResultHolder resultHolder) {
        LOG.a(("updateNote()::updating notes::" + note.a() + "::updatedFromServer=" +
                updatedFromServer));

        // Overwrites the row stored under guid with the server note and brings its app data,
        // classification data, tags, resources and shortcuts in line. guid is the local key, and
        // note.a() may differ from it when the server changed the guid.
        ContentResolver cr = context.getContentResolver();
        ContentValues noteValues = buildNoteValues(note, cached, updateLocation);
        // dirty is cleared because the row now holds the server version. updateNoteTags can set it
        // back to 1 when it keeps a local-only tag.
        noteValues.put("dirty", Boolean.valueOf(false));

        boolean taskDateChanged = false;
        boolean dueDateChanged = false;
        boolean dueDateCompleted = false;
        boolean titleChanged = false;

        // Reminder status is read before the update overwrites the row. When note.h(), the value
        // stored as deleted, is 0 and the guid is unchanged, only a title change is checked. A
        // guid change or a non-zero h() loads the three status flags instead.
        if (note.h() == 0L) {
            if (!guid.equals(note.a())) {
                // Slot order filled by loadReminderStatus: 0 active with a due date, 1 active
                // without a due date, 2 completed today.
                boolean[] arr = new boolean[3];
                ReminderUtil.loadReminderStatus(arr, guid, false);
                dueDateChanged = arr[0];
                taskDateChanged = arr[1];
                dueDateCompleted = arr[2];
            } else {
                titleChanged = ReminderUtil.isReminderTitleChanged(guid, note.b());
            }
        } else {
            boolean[] arr = new boolean[3];
            ReminderUtil.loadReminderStatus(arr, guid, false);
            dueDateChanged = arr[0];
            taskDateChanged = arr[1];
            dueDateCompleted = arr[2];
        }

        // The row is addressed by the old guid while noteValues carries guid = note.a(), so on a
        // guid change this single update also renames the note row. The dependent tables are
        // renamed by the helpers that follow.
        cr.update(Uri.withAppendedPath(Notes.notesUri, guid), noteValues, null, null);

        // The last argument decides whether app-data values are fetched from the server or only
        // their keys are stored.
        updateNoteAppDataValues(context, guid, note, session, resultHolder,
                ContentClassUtil.shouldFetchAppData(note.n().x()));
        updateNoteClassificationValues(context, guid, note);
        // On a guid change the old and new guids are recorded with the new usn, and the search
        // index entries move to the new guid. This runs before updateNoteTags and
        // updateNoteResources, which still look up local rows by the old guid.
        if (!guid.equals(note.a())) {
            insertGuidMapping(context, guid, note.a(), note.j());
            SearchIndexHelper.reassignNoteGuid(context, guid, note.a());
        }
        updateNoteTags(context, guid, note);
        // Leftover local resources with usn 0 are kept here because the delete flag is false;
        // replaceNote passes true.
        updateNoteResources(context, guid, note, false);
        if (!guid.equals(note.a())) {
            updateNoteShortcuts(context, guid, note);
        }

        // cached=true means the local content is unchanged, so only the meta index is marked.
        // Otherwise the enml index is marked as well. Both calls use the old guid.
        if (cached) {
            SearchIndexHelper.markIndexDirty(context, guid, "meta", null);

        } else {
            SearchIndexHelper.markIndexDirty(context, guid, "enml", null);
            SearchIndexHelper.markIndexDirty(context, guid, "meta", null);
        }

        // Only the first matching flag is acted on. A due-date change also shows the reminder
        // notification straight away, while a title change alone only signals onRemindersChanged.
        if (dueDateChanged) {
            SyncService.onReminderDueDatesChanged();
            NotificationUtil.showReminder(context, guid, (String) null, (Bundle) null);

        } else if (taskDateChanged || dueDateCompleted) {
            SyncService.onRemindersChanged();
        } else if (titleChanged) {
            SyncService.onRemindersChanged();
        }

        // Handlers hear only about server-originated updates. The mode argument is 2 when note.i()
        // is true and 3 otherwise.
        if (updatedFromServer) {
            ExternalAppHandler uiInterface =
                    ExternalAppHandler.forContentClass(note.n().x());

            if (uiInterface != null) {
                uiInterface.onNoteUpdated(guid, null, note,
                        (note.i()) ? 2 : 3, true);
            }
        }
    }

    /**
     * Runs the same sequence as updateNote, with three differences: local resources missing from
     * the server copy are deleted whatever their usn, no title-change check is made, and the
     * content-class handler is always notified. updateNotes calls it only for policy 4 when the
     * server copy is newer.
     */
    private static void replaceNote(Context context, String guid, com.evernote.edam.type.Note note, boolean cached,
                                     boolean updateLocation, EvernoteSession session,
                                     ResultHolder resultHolder) {
        LOG.a(("replaceNote()::updating notes::" + note.a()));

        ContentResolver cr = context.getContentResolver();
        ContentValues noteValues = buildNoteValues(note, cached, updateLocation);
        noteValues.put("dirty", Boolean.valueOf(false));

        if ((updateLocation) && (!(noteValues.containsKey("city")))) {
            noteValues.put("city", (String) null);
            noteValues.put("state", (String) null);
            noteValues.put("country", (String) null);
        }

        boolean resetUpdated = false;
        boolean dueDateChanged = false;
        boolean taskDateChanged = false;

        // Reminder status is loaded only on a guid change or when note.h() is non-zero; otherwise
        // all three flags stay false.
        if (note.h() == 0L) {
            if (!guid.equals(note.a())) {
                boolean[] arr = new boolean[3];
                ReminderUtil.loadReminderStatus(arr, guid, false);
                dueDateChanged = arr[0];
                taskDateChanged = arr[1];
                resetUpdated = arr[2];
            }

        } else {
            boolean[] arr = new boolean[3];
            ReminderUtil.loadReminderStatus(arr, guid, false);
            dueDateChanged = arr[0];
            taskDateChanged = arr[1];
            resetUpdated = arr[2];
        }

        cr.update(Uri.withAppendedPath(Notes.notesUri, guid), noteValues, null, null);

        updateNoteAppDataValues(context, guid, note, session, resultHolder,
                ContentClassUtil.shouldFetchAppData(note.n().x()));
        updateNoteClassificationValues(context, guid, note);
        if (!guid.equals(note.a())) {
            insertGuidMapping(context, guid, note.a(), note.j());
            SearchIndexHelper.reassignNoteGuid(context, guid, note.a());
        }
        updateNoteTags(context, guid, note);
        // true makes updateNoteResources delete every stored resource whose hash is not in the
        // server note, including rows with usn 0.
        updateNoteResources(context, guid, note, true);
        if (!guid.equals(note.a())) {
            updateNoteShortcuts(context, guid, note);
        }

        if (cached) {
            SearchIndexHelper.markIndexDirty(context, guid, "meta", null);

        } else {
            SearchIndexHelper.markIndexDirty(context, guid, "enml", null);
            SearchIndexHelper.markIndexDirty(context, guid, "meta", null);
        }

        if (dueDateChanged) {
            SyncService.onReminderDueDatesChanged();
            NotificationUtil.showReminder(context, guid, (String) null, (Bundle) null);

        } else if ((taskDateChanged) || (resetUpdated)) {
            SyncService.onRemindersChanged();
        }

        // Unlike updateNote there is no updatedFromServer guard, because this method is only
        // reached from the server-wins branch.
        ExternalAppHandler uiInterface =
                ExternalAppHandler.forContentClass(note.n().x());

        if (uiInterface != null) {
            uiInterface.onNoteUpdated(guid, null, note,
                    (note.i()) ? 2 : 3, true);
        }
    }

    /**
     * The column order must match the indexes read in updateLinkedNotes. Column 8 differs from
     * NOTE_PROJECTION, and "updated" appears twice, at 6 and 13.
     */
    private static final String[] LINKED_NOTE_PROJECTION = new String[]{"dirty", "content_hash",
            "content_length", "latitude", "longitude", "cached", "updated", "usn",
            "linked_notebook_guid", "task_due_date", "task_date", "task_complete_date",
            "content_class", "updated",};


    /**
     * The indexes used in updateNotes depend on this exact order. "updated" appears at both 6 and
     * 13.
     */
    private static final String[] NOTE_PROJECTION = new String[]{"dirty", "content_hash",
            "content_length", "latitude", "longitude", "cached", "updated", "usn", "notebook_guid",
            "task_due_date", "task_date", "task_complete_date", "content_class", "updated",};

    /**
     * Appends one note row and its dependent rows to the caller's lists without writing to the
     * provider. The only remote work is the per-key app-data fetch inside addNoteAppDataValues.
     */
    private static void collectNoteValues(Context context, com.evernote.edam.type.Note note, EvernoteSession session,
                                          ResultHolder resultHolder, ArrayList<ContentValues> noteValueList,
                                          ArrayList<ContentValues> noteAttrDataValueList,
                                          ArrayList<ContentValues> noteAttrClassificationDataValueList,
                                          ArrayList<ContentValues> noteTagValueList,
                                          ArrayList<ContentValues> resourceValueList,
                                          ArrayList<ContentValues> resourceAppDataValueList,
                                          boolean cached) {
        // New notes always get cached false here, and the caller's cached flag is passed in the
        // findLocation position of buildNoteValues.
        ContentValues noteValues = buildNoteValues(note, false, cached);
        noteValues.put("dirty", Boolean.valueOf(false));
        noteValueList.add(noteValues);

        com.evernote.edam.type.NoteAttributes attrs = note.n();

        // A new note with a task date, a due date and no completion date signals a due-date
        // change. One with a task date and no completion date but no due date signals only a
        // reminders change. Notes without a task date, or already completed, signal nothing.
        if ((attrs.p()) && (attrs.t()) && (!attrs.r())) {
            SyncService.onReminderDueDatesChanged();

        } else if ((attrs.p()) && (!attrs.r())) {
            SyncService.onRemindersChanged();
        }

        addNoteAppDataValues(note, noteAttrDataValueList, session, resultHolder,
                ContentClassUtil.shouldFetchAppData(note.n().x()));
        addNoteClassificationValues(note, noteAttrClassificationDataValueList);
        addNoteTagValues(note, noteTagValueList);
        addResourceValues(note.m(), resourceValueList, resourceAppDataValueList);
    }

    /**
     * Turns each app-data key into an a_data row. The last parameter carries
     * ContentClassUtil.shouldFetchAppData: only when it is true is each value fetched from the
     * server, one remote call per key, using the session's auth token. Otherwise the row holds
     * just guid, key and map_type.
     */
    private static void addNoteAppDataValues(com.evernote.edam.type.Note note, ArrayList<ContentValues> noteAttrDataValueList,
                                             EvernoteSession session,
                                             ResultHolder resultHolder, boolean cached) {
        Set<String> appDataKeySet = null;
        try {
            // A null map returns early. An exception while reading the keys is logged and treated
            // like an empty key set, so one bad note does not abort the batch.
            com.evernote.edam.type.LazyMap appData = note.n().A();
            if (appData == null) {
                return;
            }
            appDataKeySet = appData.a();
        } catch (Exception e) {
            LOG.b(("getNoteAppDataValues()::error" + e.toString()), e);
            appDataKeySet = null;
        }

        if ((appDataKeySet == null) ||
                (appDataKeySet.size() == 0)) {
            return;
        }

        for (String key : appDataKeySet) {
            // The capacity of 2 is only a sizing hint; the row ends up with three or four entries.
            ContentValues attrValues = new ContentValues(2);
            attrValues.put("guid", note.a());
            attrValues.put("key", key);

            if (cached) {
                attrValues.put("value",
                        resultHolder.getResult().a(session.getAuthToken(),
                                note.a(), key));
            }
            attrValues.put("map_type", "a_data");
            noteAttrDataValueList.add(attrValues);
        }
    }

    /**
     * Copies the classification map from note.n().B() into c_data rows that carry both key and
     * value, so no server call is needed. A null or empty map, or an exception while reading it,
     * adds nothing.
     */
    private static void addNoteClassificationValues(com.evernote.edam.type.Note note,
                                                    ArrayList<ContentValues> attrClassifiactionValueList) {
        Set<String> appDataKeySet = null;
        Map<String, String> appData = null;
        try {
            appData = note.n().B();
            if (appData == null) {
                return;
            }
            appDataKeySet = appData.keySet();

            if ((appDataKeySet == null) ||
                    (appDataKeySet.size() == 0)) {
                return;
            }
        } catch (Exception e) {
            LOG.b(("getNoteAppDataValues()::error" + e.toString()), e);
            return;
        }

        for (String key : appDataKeySet) {
            String value = appData.get(key);

            ContentValues attrValues = new ContentValues();
            attrValues.put("guid", note.a());
            attrValues.put("key", key);
            attrValues.put("value", value);
            attrValues.put("map_type", "c_data");
            attrClassifiactionValueList.add(attrValues);
        }
    }

    /**
     * Diffs the server's app-data key set against the a_data rows stored under the old guid. New
     * keys are inserted under the new guid, keys gone from the server are deleted, and shared keys
     * are updated. Finally any rows still under the old guid are renamed. Values are fetched from
     * the server only when cached, which carries shouldFetchAppData, is true.
     */
    private static void updateNoteAppDataValues(Context context, String guid, com.evernote.edam.type.Note note,
                                                 EvernoteSession session, ResultHolder resultHolder,
                                                 boolean cached) {
        LOG.a(("updateNoteAppDataValues()"));
        ContentResolver cr = context.getContentResolver();
        String newNoteGuid = note.a();
        ContentValues values = new ContentValues();
        Set<String> noteAppDataKeySet = null;
        // A failure to read the server keys is only logged; the key set then stays null and is
        // treated as empty below, which deletes every stored a_data key for the note.
        try {
            com.evernote.edam.type.LazyMap noteAppData = note.n().A();
            if (noteAppData != null) {
                noteAppDataKeySet = noteAppData.a();
            }
        } catch (Exception e) {
            LOG.b(("updateNoteAppDataValues()::error" + e.toString()), e);
        }

        boolean updateRelations = false;
        // The comparison ignores case, so guids that differ only in letter case count as the same
        // note here and no rename happens, while updateNote itself compares with equals.
        if (!newNoteGuid.equalsIgnoreCase(guid)) {
            updateRelations = true;
        }

        Map<String, String> noteAttrAppDataMap = getNoteAppDataMap(context, guid, false);

        if (noteAppDataKeySet == null) {
            noteAppDataKeySet = Collections.emptySet();
        }
        // A null stored map is treated as empty and turns the final rename off, since there are no
        // old rows to move.
        if (noteAttrAppDataMap == null) {
            noteAttrAppDataMap = new HashMap<String, String>();
            updateRelations = false;
        }

        try {
            for (String key : noteAppDataKeySet) {
                if (!noteAttrAppDataMap.containsKey(key)) {
                    // values is shared across keys. clear() drops the previous key's fields, so a
                    // value from an earlier key cannot leak into this insert.
                    values.clear();

                    if (cached) {
                        String value = resultHolder.getResult().a(session.getAuthToken(),
                                newNoteGuid, key);
                        values.put("value", value);
                        noteAttrAppDataMap.put(key, value);
                    }
                    values.put("guid", newNoteGuid);
                    values.put("key", key);
                    values.put("map_type", "a_data");
                    cr.insert(NoteAttrData.CONTENT_URI, values);
                }
            }

            // Iterates over a copy of the key set because the body removes keys from
            // noteAttrAppDataMap; removing from a HashMap while iterating its own keySet could
            // throw ConcurrentModificationException. Keys inserted by the first loop are in the
            // map only when cached is true, and only then are they visited again here.
            for (String key : new ArrayList<String>(noteAttrAppDataMap.keySet())) {
                if (!noteAppDataKeySet.contains(key)) {
                    // The delete matches on the new guid together with the key and the a_data map
                    // type.
                    cr.delete(NoteAttrData.CONTENT_URI, "key=? AND guid =? AND map_type=?", new String[]{
                            key, newNoteGuid, "a_data"
                    });

                    noteAttrAppDataMap.remove(key);

                } else {
                    // Shared keys get a fresh server value only when fetching is enabled. guid is
                    // always set to the new guid, so this update also renames the key's row when
                    // the guid changed.
                    values.clear();
                    // replace the data
                    if (cached) {
                        String value = resultHolder.getResult().a(session.getAuthToken(),
                                newNoteGuid, key);
                        values.put("value", value);
                        noteAttrAppDataMap.put(key, value);
                    }
                    values.put("guid", newNoteGuid);
                    cr.update(NoteAttrData.CONTENT_URI, values,
                            (
                                    "guid =? " +
                                            "AND map_type =? AND key =?"), new String[]{guid,
                            "a_data", key});
                }

            }

            // Moves any a_data rows still stored under the old guid to the new guid.
            if (updateRelations) {
                values.clear();
                values.put("guid", newNoteGuid);
                cr.update(NoteAttrData.CONTENT_URI, values, "guid=? AND map_type=?", new String[]{
                        guid, "a_data"});
            }
        } catch (SQLiteConstraintException e) {
            LOG.c(("Failed to update tags for note:" + note.a() + " old tags:" +
                    noteAttrAppDataMap + " new tags: " + noteAppDataKeySet), e);
            throw e;
        }
    }

    /**
     * Same diff as the app-data version, but for c_data rows and without server calls. Keys
     * present on both sides keep their stored value; only additions and removals are applied
     * before the rename.
     */
    private static void updateNoteClassificationValues(Context context, String guid,
                                                       com.evernote.edam.type.Note note) {
        ContentResolver cr = context.getContentResolver();
        String newNoteGuid = note.a();
        ContentValues values = new ContentValues();
        // guid is set once to the new guid. Each insert below overwrites key, value and map_type
        // on the same values object, so no field carries over between keys.
        values.put("guid", newNoteGuid);

        Map<String, String> noteAppData = null;
        try {
            noteAppData = note.n().B();
        } catch (Exception e) {
            LOG.b(("updateNoteAttributesClassificationDataValues()::error" + e.toString()), e);
        }

        Map<String, String> noteAttrAppDataMap = getNoteClassificationMap(context, guid, false);
        // Case-insensitive, matching the app-data diff: a pure case change in the guid leaves the
        // rows where they are.
        boolean updateRelations = newNoteGuid.equalsIgnoreCase(guid) ? false : true;

        if (noteAppData == null) {
            noteAppData = new HashMap<String, String>();
        }
        if (noteAttrAppDataMap == null) {
            noteAttrAppDataMap = new HashMap<String, String>();
            updateRelations = false;
        }

        try {
            for (String key : noteAppData.keySet()) {
                if (!noteAttrAppDataMap.containsKey(key)) {
                    String value = noteAppData.get(key);

                    values.put("key", key);
                    values.put("value", value);
                    values.put("map_type", "c_data");
                    cr.insert(NoteAttrData.CONTENT_URI, values);
                }
            }

            for (String key : noteAttrAppDataMap.keySet()) {
                if (!noteAppData.containsKey(key)) {
                    cr.delete(NoteAttrData.CONTENT_URI, "key=? AND guid =? AND map_type=?", new String[]{
                            key, newNoteGuid, "c_data"});
                }
            }

            if (updateRelations) {
                values.clear();
                values.put("guid", newNoteGuid);
                cr.update(NoteAttrData.CONTENT_URI, values, "guid=? AND map_type=?", new String[]{
                        guid, "c_data"});
            }
        } catch (SQLiteConstraintException e) {
            LOG.c(("Failed to update tags for note:" + note.a() + " old tags:" +
                    noteAttrAppDataMap + " new tags: " + noteAppData), e);
            throw e;
        }
    }

    /**
     * Adds one note-tag row per tag guid. A null or empty list adds nothing, and a tag guid listed
     * twice produces two rows.
     */
    private static void addNoteTagValues(com.evernote.edam.type.Note note, ArrayList<ContentValues> noteTagValueList) {
        List<String> tagGuids = note.l();
        if ((tagGuids == null) || (tagGuids.size() == 0)) {
            return;
        }

        for (String tagGuid : tagGuids) {
            ContentValues valuesTag = new ContentValues(2);

            valuesTag.put("note_guid", note.a());
            valuesTag.put("tag_guid", tagGuid);

            noteTagValueList.add(valuesTag);
        }
    }

    /**
     * Repoints Note shortcuts from the old guid to the new one. Only when at least one row changed
     * and an active account exists is the account's shortcut timestamp set to now, the notebook
     * cache reloaded and a SHORTCUTS_UPDATED broadcast sent.
     */
    private static void updateNoteShortcuts(Context context, String guid, com.evernote.edam.type.Note note) {
        ContentResolver cr = context.getContentResolver();

        ContentValues values = new ContentValues();
        values.put("identifier", note.a());

        int ret = cr.update(ShortcutUris.shortcuts, values, "shortcut_type = ? AND identifier = ?", new String[]{"Note",
                guid});
        if (ret > 0) {
            AccountManager2 accountManager = AccountManager2.getInstance();
            if (accountManager != null) {
                AccountInfo account = accountManager.getActiveAccount();
                if (account != null) {
                    account.setShortcutsLastLocalUpdatedTime(System.currentTimeMillis());
                    LOG.a("shortcuts modified due to note guid changed, notifying ui...");
                    Evernote.loadNotebookCache(context, true);
                    context.sendBroadcast(new Intent("com.evernote.action.SHORTCUTS_UPDATED"));
                }
            }
        }
    }

    /**
     * Diffs the server's tag guids against the links stored under the old guid. Missing links are
     * inserted under the new guid, and links the server dropped are deleted unless
     * shouldPreserveTag keeps them. Then the remaining links are renamed, and a kept tag marks the
     * note dirty again.
     */
    private static void updateNoteTags(Context context, String guid, com.evernote.edam.type.Note note) {
        ContentResolver cr = context.getContentResolver();
        String newNoteGuid = note.a();
        ContentValues noteTagValues = new ContentValues();
        noteTagValues.put("note_guid", newNoteGuid);
        List<String> newTags = note.l();
        List<String> oldTags = getNoteTagGuids(context, guid, false);
        // Case-insensitive like the attribute diffs. A null stored list is treated as empty and
        // also turns the rename off.
        boolean updateRelations = newNoteGuid.equalsIgnoreCase(guid) ? false : true;
        boolean setDirtyFlag = false;
        if (newTags == null) {
            newTags = Collections.emptyList();
        }
        if (oldTags == null) {
            oldTags = Collections.emptyList();
            updateRelations = false;
        }

        try {
            for (String tagGuid : newTags) {

                // Both membership checks use List.contains, a linear scan of the other list for
                // every tag.
                if (!oldTags.contains(tagGuid)) {
                    noteTagValues.put("tag_guid", tagGuid);
                    cr.insert(NoteTags.CONTENT_URI, noteTagValues);
                }
            }

            for (String oldTagGuid : oldTags) {
                // Remove the relation only if the new tag set does not contain the old tagguid
                if (!newTags.contains(oldTagGuid)) {

                    if (!shouldPreserveTag(context, oldTagGuid)) {
                        cr.delete(NoteTags.CONTENT_URI,
                                "tag_guid=? AND note_guid =?",
                                new String[]{oldTagGuid, newNoteGuid});
                    } else {
                        setDirtyFlag = true;
                        LOG.a(
                                ("preserving old tag guid =" + oldTagGuid));
                    }
                }
            }
            // Moves every link still stored under the old guid to the new guid, with the
            // notebook-free note_guid selection.
            if (updateRelations) {
                noteTagValues.clear();
                noteTagValues.put("note_guid", newNoteGuid);
                cr.update(NoteTags.CONTENT_URI,
                        noteTagValues,
                        "note_guid=?", new String[]{guid});
            }

            // a preserved tag is still only local, so the note has to be uploaded again
            if (setDirtyFlag) {
                noteTagValues.clear();
                noteTagValues.put("dirty", Integer.valueOf(1));
                cr.update(Notes.notesUri,
                        noteTagValues,
                        "guid=?", new String[]{newNoteGuid});
            }
        } catch (SQLiteConstraintException e) {
            LOG.c(("Failed to update tags for note:" + note.a() + " old tags:" +
                    oldTags + " new tags: " + newTags), e);
            throw e;

        }

    }

    /**
     * Resource app-data rows carry only guid and key; no value is fetched for resources, unlike
     * note app data.
     */
    private static void addResourceAppDataValues(com.evernote.edam.type.Resource r,
                                                 ArrayList<ContentValues> resAppDataValueList) {
        Set<String> appDataKeySet = null;
        try {
            // A null map returns early, and an exception while reading it is logged and treated as
            // no keys.
            com.evernote.edam.type.LazyMap appData = r.h().n();
            if (appData == null) {
                return;
            }
            appDataKeySet = appData.a();
        } catch (Exception e) {
            LOG.b(("getResourceAppDataValues()::error" + e.toString()), e);
            appDataKeySet = null;
        }

        if ((appDataKeySet == null) ||
                (appDataKeySet.size() == 0)) {
            return;
        }

        for (String key : appDataKeySet) {
            ContentValues attrValues = new ContentValues(2);
            attrValues.put("guid", r.a());
            attrValues.put("key", key);

            resAppDataValueList.add(attrValues);
        }
    }

    /**
     * Each server resource becomes a row with dirty, cached and reco_cached all false, followed by
     * its app-data key rows. A null or empty collection adds nothing.
     */
    private static void addResourceValues(Collection<com.evernote.edam.type.Resource> resources,
                                          ArrayList<ContentValues> resValueList,
                                          ArrayList<ContentValues> resAppDataValueList) {
        if ((resources == null) || (resources.size() == 0)) {
            return;
        }
        for (com.evernote.edam.type.Resource r : resources) {

            ContentValues values = buildResourceValues(r);
            values.put("dirty", Boolean.valueOf(false));
            values.put("cached", Boolean.valueOf(false));
            values.put("reco_cached", Boolean.valueOf(false));

            resValueList.add(values);

            addResourceAppDataValues(r, resAppDataValueList);
        }
    }

    /**
     * Key-only diff of a resource's app-data rows. Keys new on the server are inserted under the
     * new guid, keys gone from it are deleted, and the rest are renamed from the old guid.
     */
    private static void updateResourceAppData(Context context,
                                              String guid, com.evernote.edam.type.Resource res) {
        ContentResolver cr = context.getContentResolver();
        String newResGuid = res.a();
        ContentValues values = new ContentValues();
        values.put("guid", newResGuid);

        Set<String> resAppData = null;
        try {
            com.evernote.edam.type.LazyMap appData = res.h().n();
            if (appData != null) {
                resAppData = appData.a();
            }
        } catch (Exception e) {
            LOG.b(("updateNoteAppDataValues()::error" + e.toString()), e);
        }

        boolean updateRelations = newResGuid.equalsIgnoreCase(guid) ? false : true;
        // getResourceAppDataKeys returns null when no rows exist. A resource with no stored keys
        // is then never renamed; it only gets new rows.
        List<String> oldAppDataKeySet = getResourceAppDataKeys(context, guid);

        if (resAppData == null) {
            resAppData = Collections.emptySet();
        }
        if (oldAppDataKeySet == null) {
            oldAppDataKeySet = Collections.emptyList();
            updateRelations = false;
        }

        try {
            for (String key : resAppData) {
                if (!oldAppDataKeySet.contains(key)) {
                    values.put("key", key);
                    cr.insert(ResourceAppData.CONTENT_URI, values);
                }
            }

            for (String key : oldAppDataKeySet) {
                if (!resAppData.contains(key)) {
                    cr.delete(ResourceAppData.CONTENT_URI, "key=? AND guid =?", new String[]{
                            key, newResGuid
                    });
                }
            }

            if (updateRelations) {
                values.clear();
                values.put("guid", newResGuid);
                cr.update(ResourceAppData.CONTENT_URI, values, "guid=?", new String[]{
                        guid
                });
            }
        } catch (SQLiteConstraintException e) {
            LOG.c(("Failed to update res app data for:" + res.a() + " old appdata keys:" +
                    oldAppDataKeySet + " new appdata keys: " + resAppData), e);
            throw e;
        }
    }

    /*
     * Update a existing resource's content based on the updated resource object
     * */
    public static void updateResource(Context context, String guid, com.evernote.edam.type.Resource resource) {
        // Skips the write when the stored row has the same usn and dirty is 0. An exception while
        // checking also returns without writing. A null cursor or a missing row falls through to
        // the update below.
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Uri.withAppendedPath(Resources.CONTENT_URI, guid), new String[]{
                    "usn", "dirty"
            }, null, null, null);

            if ((c != null) && c.moveToFirst() && (resource.i() ==
                    c.getInt(0)) && (c.getInt(1) == 0)) {
                LOG.a(
                        ("updateResource()::we already have the latest usn & non dirty " +
                                "entry for this res"));
                return;
            }
        } catch (Exception e3) {
            return;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        ContentResolver resolver = context.getContentResolver();
        // The full builder is used, so has_recognition gets its graded value and not the plain
        // boolean of buildResourceValuesBasic.
        ContentValues values = buildResourceValues(resource);
        values.put("dirty", Boolean.valueOf(false));

        try {
            // Updating by the old guid with values that include the new guid renames the resource
            // row. If this throws SQLException, the code looks for an existing row with the new
            // guid and updates that row instead, or rethrows when there is none. The fallback path
            // does not call updateResourceAppData.
            resolver.update(Uri.withAppendedPath(Resources.CONTENT_URI, guid),
                    values,
                    null, null);
            updateResourceAppData(context, guid, resource);
        } catch (SQLException e) {
            String newGuid = resource.a();
            LOG.b(("Unable to update resource (" + guid + ") with new guid (" + newGuid + ")"),
                    e);

            Cursor cursorNewGuid = resolver.query(Resources.CONTENT_URI, new String[]{
                    "guid"
            }, "guid=?", new String[]{
                    newGuid
            }, null);
            try {
                if ((cursorNewGuid != null) && (cursorNewGuid.getCount() > 0)) {
                    LOG.b(
                            ("Resource with guid (" + newGuid +
                                    ") already exists, update it instead"));

                    context.getContentResolver().update(
                            Uri.withAppendedPath(Resources.CONTENT_URI, newGuid),
                            values,
                            null, null);
                } else {
                    throw e;
                }

            } finally {
                if (cursorNewGuid != null) {
                    cursorNewGuid.close();
                }
            }
        }
    }

    /**
     * Removes from existingResources every entry whose guid appears in one of the new notes with
     * the same usn. Entries left over are those with a different usn or not named by any new note.
     * The caller's map is modified in place, and a null or empty map is a no-op.
     */
    static void removeAlreadyManagedResources(Collection<com.evernote.edam.type.Note> newNotes,
                                              Map<String, com.evernote.edam.type.Resource> existingResources) {
        LOG.a(("removedAlreadyManagedResources()"));

        if ((existingResources == null) ||
                (existingResources.isEmpty())) {
            return;
        }

        for (com.evernote.edam.type.Note note : newNotes) {
            Collection<com.evernote.edam.type.Resource> noteResources = note.m();
            if (noteResources != null) {
                for (com.evernote.edam.type.Resource resource : noteResources) {
                    com.evernote.edam.type.Resource existingResource = existingResources.get(resource.a());
                    // a resource with a changed usn stays in the map
                    if ((existingResource != null) && (existingResource.i() == resource.i())) {
                        existingResources.remove(resource.a());
                    }
                }
            }
        }
    }

    /**
     * Matches server resources to stored ones by hex-encoded content hash, not by guid. Example:
     * stored hashes {A, B} and server hashes {A, C}. A goes to updateResource with A's local guid,
     * C goes to addResource and sets the metadata flag, and B is a leftover that is deleted if the
     * flag is set or its usn is non-zero. The snippet row is then rebuilt or adjusted.
     */
    private static void updateNoteResources(Context context, String guid,
                                             com.evernote.edam.type.Note updatedNote, boolean deleteNoLongerNeededResources) {

        LOG.a(("updateNoteResources()::deleteExistingRes=" + deleteNoLongerNeededResources));

        List<com.evernote.edam.type.Resource> newResourceList = updatedNote.m();
        Map<String, Resource> resourceHashMap = getResourceMap(context, guid, false);
        if (newResourceList == null) {
            newResourceList = new ArrayList<com.evernote.edam.type.Resource>();
        }

        Map<String, Boolean> newGuids = new HashMap<String, Boolean>();
        boolean resourceMetaDataChanged = false;
        for (com.evernote.edam.type.Resource resource : newResourceList) {

            // newGuids is keyed by resource.d(), the value buildResourceValues stores as mime. Its
            // size therefore counts distinct mime values and drives has_multiple_mime_types.
            newGuids.put(resource.d(), Boolean.valueOf(true));
            String hash = HashUtil.toHexString(resource.c().a());

            if (resourceHashMap.containsKey(hash)) {
                updateResource(context, resourceHashMap.get(hash).getGuid(),
                        resource);
                // Removing the matched hash leaves only unmatched stored resources in the map for
                // the deletion pass.
                resourceHashMap.remove(hash);

            } else {
                addResource(context, resource);
                resourceMetaDataChanged = true;
            }
        }

        Collection<Resource> noLongerPresentResourceList = resourceHashMap.values();

        for (Resource resource : noLongerPresentResourceList) {
            // Leftovers with usn 0 survive unless deleteNoLongerNeededResources is true. Each
            // deletion also removes the resource's app-data rows and its search index entry.
            if ((deleteNoLongerNeededResources) || (resource.getUsn() != 0)) {
                context.getContentResolver().delete(
                        Uri.withAppendedPath(Resources.CONTENT_URI, resource.getGuid()),
                        null, null);
                context.getContentResolver().delete(ResourceAppData.CONTENT_URI, "guid=?",
                        new String[]{resource.getGuid()});
                SearchIndexHelper.deleteResourceIndex(context, resource.getGuid());
                resourceMetaDataChanged = true;
            }
        }

        String mimeType = ThumbnailUtil.pickBestMimeType(updatedNote.n().x(), newResourceList.iterator());
        ContentValues values = null;

        // When resources were added or removed, the snippet row is rebuilt with usn 0 and the old
        // thumbnail is deleted.
        if (resourceMetaDataChanged) {
            values = new ContentValues();
            values.put("has_multiple_mime_types", Boolean.valueOf(newGuids.size() > 1));
            values.put("res_count", Integer.valueOf(newResourceList.size()));
            values.put("mime_type", mimeType);
            values.put("usn", Integer.valueOf(0));
            values.put("note_guid", updatedNote.a());
            EvernoteCacheManager.deleteThumbnail(context, guid, false, AccountManager2.getInstance().getActiveAccount());

        } else {
            // With no resource change, the existing thumbnail usn chooses the branch. -1 writes a
            // full snippet row with usn 0. A non-zero usn under an unchanged guid is only bumped
            // to the note's usn when it is positive and differs. A usn of 0 or a guid change falls
            // to the last branch.
            int thumbnailUsn = ThumbnailUtil.getThumbnailUsn(context, guid);
            if (thumbnailUsn == -1) {
                values = new ContentValues();
                values.put("usn", Integer.valueOf(0));
                values.put("has_multiple_mime_types", Boolean.valueOf(newGuids.size() > 1));
                values.put("res_count", Integer.valueOf(newResourceList.size()));
                values.put("mime_type", mimeType);
                values.put("note_guid", updatedNote.a());

            } else if ((thumbnailUsn != 0) && (guid.equals(updatedNote.a()))) {
                if ((thumbnailUsn > 0) && (thumbnailUsn != updatedNote.j())) {
                    values = new ContentValues();
                    values.put("usn", Integer.valueOf(updatedNote.j()));
                }
            } else {
                values = new ContentValues();
                values.put("note_guid", updatedNote.a());
                values.put("mime_type", mimeType);

                // With no mime type, or a video mime type, the snippet usn follows the note, and
                // video thumbnail data is moved to the new guid. Any other mime type deletes the
                // thumbnail and leaves usn out of these values.
                if (TextUtils.isEmpty(mimeType)) {
                    values.put("usn", Integer.valueOf(updatedNote.j()));

                } else if (mimeType.startsWith("video/")) {
                    values.put("usn", Integer.valueOf(updatedNote.j()));
                    EvernoteCacheManager.moveThumbnailData(context, guid, updatedNote.a(),
                            false,
                            AccountManager2.getInstance().getActiveAccount());
                } else {
                    EvernoteCacheManager.deleteThumbnail(context, guid, false,
                            AccountManager2.getInstance().getActiveAccount());
                }
            }
        }

        // update the snippet table
        if (values != null) {

            // Updates by the old guid and inserts when no row matched, so a missing snippet row is
            // created from whichever columns this branch set.
            int ret = context.getContentResolver().update(SnippetUris.snippets,
                    values,
                    "note_guid=?", new String[]{guid});
            if (ret == 0) {
                context.getContentResolver().insert(SnippetUris.snippets, values);
            }
        }
    }

    /**
     * Single-resource version of the addNotes insertion. The app-data rows are bulk-inserted
     * before the resource row.
     */
    private static void addResource(Context context, com.evernote.edam.type.Resource resource) {
        ArrayList<com.evernote.edam.type.Resource> resList = new ArrayList<com.evernote.edam.type.Resource>(1);
        resList.add(resource);

        ArrayList<ContentValues> resourceValueList = new ArrayList<ContentValues>(1);
        ArrayList<ContentValues> resourceAppDataValueList = new ArrayList<ContentValues>();
        addResourceValues(resList, resourceValueList, resourceAppDataValueList);

        UiHelper.bulkInsert(context, resourceAppDataValueList, true, ResourceAppData.CONTENT_URI);
        UiHelper.bulkInsert(context, resourceValueList, true, Resources.CONTENT_URI);
    }

    /**
     * Maps the server note onto the notes table columns. cached fills the cached column, and
     * findLocation decides whether city, state and country are reset and filled from a nearby
     * cached location.
     */
    private static ContentValues buildNoteValues(com.evernote.edam.type.Note note, boolean cached, boolean findLocation) {
        ContentValues values = new ContentValues(32);
        values.put("guid", note.a());
        values.put("usn", Integer.valueOf(note.j()));
        values.put("title", note.b());
        values.put("notebook_guid", note.k());
        values.put("content_length", Integer.valueOf(note.e()));
        values.put("content_hash", note.d());
        values.put("created", Long.valueOf(note.f()));
        values.put("deleted", Long.valueOf(note.h()));
        values.put("updated", Long.valueOf(note.g()));
        values.put("is_active", Boolean.valueOf(note.i()));
        values.put("cached", Boolean.valueOf(cached));
        com.evernote.edam.type.NoteAttributes attrs = note.n();

        Double latitude = null;
        Double longitude = null;

        if (attrs.d()) {
            latitude = Double.valueOf(attrs.c());
        }
        if (attrs.f()) {
            longitude = Double.valueOf(attrs.e());
        }

        // Coordinates of exactly (0.0, 0.0) are stored as NULL. A single zero is kept: (0.0, 12.5)
        // stays as given.
        if ((latitude != null) && (longitude != null)) {
            if ((latitude.doubleValue() == 0.0D) && (longitude.doubleValue() == 0.0D)) {
                latitude = null;
                longitude = null;
            }

        }

        values.put("latitude", latitude);
        values.put("longitude", longitude);

        // With findLocation the three location columns are always written, first as NULL and then
        // overwritten by a nearby cached match if lookupCachedLocation finds one. Without it they
        // are left out, so an update keeps the stored values.
        if (findLocation) {
            values.putNull("city");
            values.putNull("state");
            values.putNull("country");
        }

        if ((findLocation) && (latitude != null) && (longitude != null)) {
            // Coordinates are narrowed to float before the lookup.
            String[] location = lookupCachedLocation(latitude.floatValue(),
                    longitude.floatValue());
            if (location != null) {
                values.put("city", location[0]);
                values.put("state", location[1]);
                values.put("country", location[2]);
            }
        }
        // altitude is written here without checking attrs.h(), whereas buildLinkedNoteValues
        // writes it only when h() is true.
        values.put("altitude", Double.valueOf(attrs.g()));
        values.put("author", attrs.i());
        values.put("source", attrs.j());
        values.put("source_app", attrs.l());
        values.put("source_url", attrs.k());

        if (attrs.b()) {
            values.put("subject_date", Long.valueOf(attrs.a()));
        } else {
            values.put("subject_date", (String) null);
        }
        // When attrs.n() is true, the share date is written only for notes where note.i() is true,
        // and the share key is not touched. When n() is false, both share columns are set to NULL.
        if (attrs.n()) {
            if (note.i()) {
                values.put("note_share_date", Long.valueOf(attrs.m()));
            }
        } else {
            values.put("note_share_date", (String) null);
            values.put("note_share_key", (String) null);
        }
        if (attrs.y()) {
            values.put("content_class", attrs.x());
        } else {
            values.put("content_class", (String) null);
        }
        if (attrs.v()) {
            values.put("place_name", attrs.u());
        } else {
            values.put("place_name", (String) null);
        }
        if (attrs.t()) {
            Calendar d = Calendar.getInstance();
            d.setTimeInMillis(attrs.s());
            // The stored due date is cut to the whole minute, so 10:15:42.500 is saved as
            // 10:15:00.000.
            d.set(Calendar.SECOND, 0);
            d.set(Calendar.MILLISECOND, 0);
            values.put("task_due_date", Long.valueOf(d.getTimeInMillis()));
        } else {
            values.put("task_due_date", (String) null);
        }
        if (attrs.r()) {
            values.put("task_complete_date", Long.valueOf(attrs.q()));
        } else {
            values.put("task_complete_date", (String) null);
        }
        if (attrs.p()) {
            values.put("task_date", Long.valueOf(attrs.o()));
        } else {
            values.put("task_date", (String) null);
        }

        return values;
    }

    /**
     * Linked-notebook version of buildNoteValues. It adds linked_notebook_guid, writes altitude
     * only when attrs.h() is true, and checks the notebook restrictions lns before the share date.
     */
    private static ContentValues buildLinkedNoteValues(com.evernote.edam.type.Note note, boolean cached, String notebookGuid,
                                                        com.evernote.edam.type.NotebookRestrictions lns, boolean findLocation) {
        ContentValues values = new ContentValues();
        values.put("guid", note.a());
        values.put("usn", Integer.valueOf(note.j()));
        values.put("title", note.b());
        values.put("notebook_guid", note.k());
        values.put("content_length", Integer.valueOf(note.e()));
        values.put("content_hash", note.d());
        values.put("created", Long.valueOf(note.f()));
        values.put("deleted", Long.valueOf(note.h()));
        values.put("updated", Long.valueOf(note.g()));
        values.put("is_active", Boolean.valueOf(note.i()));
        values.put("cached", Boolean.valueOf(cached));

        // notebookGuid is the linked notebook passed by the caller, while notebook_guid above
        // comes from the server note.
        values.put("linked_notebook_guid", notebookGuid);

        com.evernote.edam.type.NoteAttributes attrs = note.n();

        values.put("author", attrs.i());

        Double latitude = null;
        Double longitude = null;
        Double altitude = null;

        if (attrs.d()) {
            latitude = Double.valueOf(attrs.c());
        }
        if (attrs.f()) {
            longitude = Double.valueOf(attrs.e());
        }

        if ((latitude != null) && (longitude != null)) {
            if ((latitude.doubleValue() == 0.0D) && (longitude.doubleValue() == 0.0D)) {
                latitude = null;
                longitude = null;
            }
        }
        if (attrs.h()) {
            altitude = Double.valueOf(attrs.g());
            values.put("altitude", altitude);
        }

        values.put("latitude", latitude);
        values.put("longitude", longitude);

        if (findLocation) {
            values.putNull("city");
            values.putNull("state");
            values.putNull("country");
        }

        if ((findLocation) && (latitude != null) && (longitude != null)) {
            String[] location = lookupCachedLocation(latitude.floatValue(),
                    longitude.floatValue());
            if (location != null) {
                values.put("city", location[0]);
                values.put("state", location[1]);
                values.put("country", location[2]);
            }
        }

        values.put("source", attrs.j());
        values.put("source_app", attrs.l());
        values.put("source_url", attrs.k());
        values.put("subject_date", Long.valueOf(attrs.a()));
        if (attrs.y()) {
            values.put("content_class", attrs.x());
        } else {
            values.put("content_class", (String) null);
        }
        if (attrs.v()) {
            values.put("place_name", attrs.u());
        } else {
            values.put("place_name", (String) null);
        }
        if (attrs.t()) {
            Calendar d = Calendar.getInstance();
            d.setTimeInMillis(attrs.s());
            d.set(Calendar.SECOND, 0);
            d.set(Calendar.MILLISECOND, 0);
            values.put("task_due_date", Long.valueOf(d.getTimeInMillis()));
        } else {
            values.put("task_due_date", (String) null);
        }
        if (attrs.r()) {
            values.put("task_complete_date", Long.valueOf(attrs.q()));
        } else {
            values.put("task_complete_date", (String) null);
        }
        if (attrs.p()) {
            values.put("task_date", Long.valueOf(attrs.o()));
        } else {
            values.put("task_date", (String) null);
        }

        if (attrs.b()) {
            values.put("subject_date", Long.valueOf(attrs.a()));
        } else {
            values.put("subject_date", (String) null);
        }

        try {
            if ((attrs.n()) && (!lns.e())) {

                if (note.i()) {
                    values.put("note_share_date", Long.valueOf(attrs.m()));
                }
            }
        } catch (Exception localException1) {
            LOG.b(("buildLinkedNoteValues()::error consumed"), localException1);
        } finally {
            values.put("note_share_date", (String) null);
            values.put("note_share_key", (String) null);
        }

        return values;
    }

    /**
     * Maps a server resource onto the resources table. has_recognition is graded: 1 when r.g() is
     * true; 2 or 3 when r.k() is true, depending on whether r.j().c() is under 1048576 bytes (1
     * MiB); 4 when neither holds but the data length is under 1 MiB and isRecognizable accepts the
     * mime; otherwise 0.
     */
    private static ContentValues buildResourceValues(com.evernote.edam.type.Resource r) {
        ContentValues values = new ContentValues(25);
        values.put("guid", r.a());
        values.put("note_guid", r.b());
        values.put("mime", r.d());
        values.put("width", Short.valueOf(r.e()));
        values.put("height", Short.valueOf(r.f()));
        values.put("usn", Integer.valueOf(r.i()));
        int length = r.c().c();
        values.put("length", Integer.valueOf(length));
        if (r.g()) {
            values.put("has_recognition", Integer.valueOf(1));

        } else if (r.k()) {
            int recoBytes = r.j().c();
            // Example: a recognition size of 500000 stores 2, and 2000000 stores 3.
            if (recoBytes < 1048576) {
                values.put("has_recognition", Integer.valueOf(2));
            } else {
                values.put("has_recognition", Integer.valueOf(3));
            }
        } else if ((length < 1048576) && isRecognizable(r.d())) {
            values.put("has_recognition", Integer.valueOf(4));
        } else {
            values.put("has_recognition", Integer.valueOf(0));
        }
        // The hash is stored as raw bytes. getResourceMap hex-encodes this column so it can be
        // matched against server hashes.
        values.put("hash", r.c().a());
        com.evernote.edam.type.ResourceAttributes attrs = r.h();
        if (attrs.i()) {
            values.put("altitude", Double.valueOf(attrs.h()));
        }
        values.put("camera_make", attrs.j());
        values.put("camera_model", attrs.k());
        values.put("filename", attrs.l());
        if (attrs.e()) {
            values.put("latitude", Double.valueOf(attrs.d()));
        }
        if (attrs.g()) {
            values.put("longitude", Double.valueOf(attrs.f()));
        }
        values.put("source_url", attrs.a());
        if (attrs.c()) {
            values.put("timestamp", Long.valueOf(attrs.b()));
        }
        values.put("attachment", Boolean.valueOf(attrs.m()));
        return values;
    }

    /**
     * Used for linked-notebook resources: same columns as buildResourceValues, but has_recognition
     * is the plain boolean of r.g() and not a grade.
     */
    private static ContentValues buildResourceValuesBasic(com.evernote.edam.type.Resource r) {
        ContentValues values = new ContentValues();
        values.put("guid", r.a());
        values.put("note_guid", r.b());
        values.put("mime", r.d());
        values.put("width", Short.valueOf(r.e()));
        values.put("height", Short.valueOf(r.f()));
        values.put("usn", Integer.valueOf(r.i()));
        values.put("has_recognition", Boolean.valueOf(r.g()));
        values.put("length", Integer.valueOf(r.c().c()));
        values.put("hash", r.c().a());
        com.evernote.edam.type.ResourceAttributes attrs = r.h();
        if (attrs.i()) {
            values.put("altitude", Double.valueOf(attrs.h()));
        }
        values.put("camera_make", attrs.j());
        values.put("camera_model", attrs.k());
        values.put("filename", attrs.l());
        if (attrs.e()) {
            values.put("latitude", Double.valueOf(attrs.d()));
        }
        if (attrs.g()) {
            values.put("longitude", Double.valueOf(attrs.f()));
        }
        values.put("source_url", attrs.a());
        if (attrs.c()) {
            values.put("timestamp", Long.valueOf(attrs.b()));
        }
        values.put("attachment", Boolean.valueOf(attrs.m()));
        return values;
    }

    /**
     * Returns true only when the note's hash and length both match the stored ones. A null note or
     * a null stored hash gives false. Example: equal 16-byte hashes but lengths 120 and 121 gives
     * false before any byte is compared.
     */
    public static boolean noteContentEqual(com.evernote.edam.type.Note n, byte[] noteContentHash,
                                           long contentLength) {
        if ((n == null) || (noteContentHash == null)) {
            return false;
        }

        byte[] nHash = n.d();

        if (n.e() != contentLength) {
            return false;
        }

        if (nHash.length != noteContentHash.length) {
            return false;
        }
        int i = nHash.length;
        // Bytes are compared from the last index down to 0, and the first mismatch returns false.
        while (i-- > 0) {
            if (nHash[i] != noteContentHash[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two nulls count as equal, and exactly one null as unequal. Otherwise length and every byte
     * must match. Example: {1,2} and {1,2} give true; {1,2} and {1,3} give false.
     */
    public static boolean areBytesEqual(byte[] b1, byte[] b2) {
        if ((b1 == null) && (b2 == null)) {
            return true;
        }

        if ((b1 == null) || (b2 == null)) {
            return false;
        }

        if (b1.length != b2.length) {
            return false;
        }
        int i = b1.length;
        while (i-- > 0) {
            if (b1[i] != b2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * The lookup results use this order, so city, state and country sit at indexes 0, 1 and 2 of
     * the returned array.
     */
    public static final String[] LOCATION_COLUMNS = {"city", "state", "country"};

    /**
     * Finds city, state and country from any note already stored near the given point. It searches
     * personal notes first and linked notes second, and returns null when neither has a match.
     * Only rows with at least one non-null location part qualify, and the first matching row is
     * used.
     */
    public static String[] lookupCachedLocation(float latitude, float longitude) {
        String lat_like = "" + latitude;
        String lng_like = "" + longitude;

        // Each stored coordinate is rounded to three decimals and must lie within ±0.0011 of the
        // argument. Example: latitude 40.7128 accepts stored values that round into 40.7117 to
        // 40.7139.
        String selection =
                "(city IS NOT NULL OR state IS NOT NULL OR country IS NOT NULL) AND ROUND" +
                        "(latitude,3) between (? - ?) and (? + ?) AND ROUND(longitude,3) between (? - ?) and (? " +
                        "+ ?)";
        String[] selectionArgs = {
                lat_like, "0.0011", lat_like, "0.0011", lng_like, "0.0011", lng_like, "0.0011"
        };
        ContentResolver cr = Evernote.getAppContext().getContentResolver();
        LOG.a(("checking to see if " + latitude + "," + longitude + " is cached."));
        Cursor cursor = null;
        String[] location = null;
        try {
            cursor = cr.query(Notes.noteLocationsUri, LOCATION_COLUMNS, selection, selectionArgs,
                    null);
            if (cursor.moveToFirst()) {
                location = new String[]{
                        cursor.getString(0), cursor.getString(1), cursor.getString(2)
                };

                LOG.a(("found similar location cached: " + location[0] +
                        "," + location[1] + "," + location[2]));
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception localException1) {
                }
            }
        }
        // The linked-notes locations URI is queried with the same selection only when the
        // personal-notes query found nothing.
        if (location == null) {
            LOG.a(("no similar location cached, checking linked..."));
            try {
                cursor = cr.query(LinkedNotes.linkedLocationsUri,
                        LOCATION_COLUMNS, selection, selectionArgs, null);
                if (cursor.moveToFirst()) {
                    location = new String[]{
                            cursor.getString(0), cursor.getString(1), cursor.getString(2)
                    };

                    LOG.a((
                            "found similar location cached in linked: " + location[0] +
                                    "," + location[1] + "," + location[2]));
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception localException2) {
                    }
                }
            }
        }
        return location;
    }

    /**
     * Records an old-to-new guid pair together with the usn at which the change happened.
     */
    protected static void insertGuidMapping(Context context, String oldGuid, String newGuid,
                                            int usn) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("old_guid", oldGuid);
        values.put("new_guid", newGuid);
        values.put("usn", Integer.valueOf(usn));
        cr.insert(GuidUpdates.CONTENT_URI, values);
    }

    /**
     * fromLinked picks the linked-notebook helper. The result may be null, which the callers treat
     * as "no stored tags".
     */
    private static List<String> getNoteTagGuids(Context context, String guid, boolean fromLinked) {
        if (fromLinked) {
            return NoteListHelper.getTagGuids(context, guid);
        }

        return NoteGroupCursor.getTagGuids(context, guid);
    }

    /**
     * Delegates to TagGroupList.hasDirtyTag. A true result keeps the note-tag link and marks the
     * note dirty.
     */
    private static boolean shouldPreserveTag(Context context, String tagGuid) {
        return TagGroupList.hasDirtyTag(context, tagGuid);
    }

    private static Map<String, String> getNoteAppDataMap(Context context, String guid,
                                                         boolean fromLinked) {
        if (fromLinked) {
            return NoteListHelper.getLinkedAppDataMap(context, guid);
        }

        return NoteGroupCursor.getAppDataMap(context, guid);
    }

    private static Map<String, String> getNoteClassificationMap(Context context, String guid,
                                                                boolean fromLinked) {
        if (fromLinked) {
            return NoteListHelper.queryCDataMap(context, guid);
        }

        return NoteGroupCursor.getClientDataMap(context, guid);
    }

    private static List<String> getResourceAppDataKeys(Context context, String guid) {
        return getResourceAppDataKeys(context, guid, ResourceAppData.CONTENT_URI);
    }

    /**
     * Returns null, not an empty list, when the query returns no rows. Callers rely on this to
     * turn off their rename step.
     */
    private static List<String> getResourceAppDataKeys(Context context, String guid, Uri uri) {
        List<String> resAppData = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{
                "key"
        }, "guid=?", new String[]{guid}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    resAppData = new ArrayList<String>();
                    while (!cursor.isAfterLast()) {
                        resAppData.add(cursor.getString(0));
                        cursor.moveToNext();
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return resAppData;
    }

    /**
     * Builds a map from hex-encoded content hash to the stored resource, using the personal or
     * linked note's resources URI. If two rows share a hash, the later one replaces the earlier,
     * so only one of them takes part in matching. The result is never null, and it is empty when
     * there are no rows.
     */
    public static Map<String, Resource> getResourceMap(Context context, String guid,
                                                       boolean fromLinked) {
        Map<String, Resource> resourceHashMap = new HashMap<String, Resource>();

        Cursor cursor = null;
        try {
            if (fromLinked) {
                cursor = context.getContentResolver().query(
                        Uri.withAppendedPath(LinkedNotes.linkedNotesUri, guid + "/resources"),
                        null, null, null, null);
            } else {
                cursor = context.getContentResolver().query(
                        Uri.withAppendedPath(Notes.notesUri, guid + "/resources"),
                        null,
                        null, null, null);
            }

            if ((cursor != null) && (cursor.moveToFirst())) {
                while (!cursor.isAfterLast()) {
                    String key = HashUtil.toHexString(cursor.getBlob(cursor.getColumnIndex("hash")));

                    resourceHashMap.put(key, new Resource(cursor, fromLinked));
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resourceHashMap;
    }

    /**
     * Linked-notebook version of addNotes. Rows also carry linked_notebook_guid, and resources use
     * buildResourceValuesBasic. The bulk inserts inside and after the loop follow the same
     * false-then-true pattern as addNotes.
     */
    public static void addLinkedNotes(Context context, Collection<com.evernote.edam.type.Note> notes,
                                       String notebookGuid, LinkedSession session,
                                       com.evernote.edam.type.NotebookRestrictions lns, boolean cached) {
        if (notes == null) {
            return;
        }

        LOG.a(("addLinkedNotes()::" + notes.size() + " notes"));

        ArrayList<ContentValues> noteValueList = new ArrayList<ContentValues>();
        ArrayList<ContentValues> linkedResValueList = new ArrayList<ContentValues>();
        ArrayList<ContentValues> linkedNoteAttrDataValueList = new ArrayList<ContentValues>();
        ArrayList<ContentValues> linkedNoteAttrClassificationDataValueList = new
                ArrayList<ContentValues>();
        ArrayList<ContentValues> linkedNoteTagValueList = new ArrayList<ContentValues>();
        ArrayList<ContentValues> linkedResAppDataValueList = new ArrayList<ContentValues>();
        ArrayList<ContentValues> snippetValueList = new ArrayList<ContentValues>();

        for (com.evernote.edam.type.Note note : notes) {
            collectLinkedNoteValues(context, note, notebookGuid,
                    session, lns, noteValueList, linkedNoteAttrDataValueList,
                    linkedNoteAttrClassificationDataValueList, linkedNoteTagValueList,
                    linkedResValueList, linkedResAppDataValueList, cached);

            UiHelper.bulkInsert(context, linkedNoteTagValueList, false, LinkedNoteTags.CONTENT_URI);
            UiHelper.bulkInsert(context, linkedResValueList, false, LinkedResources.CONTENT_URI);
            UiHelper.bulkInsert(context, noteValueList, false, LinkedNotes.linkedNotesUri);
            UiHelper.bulkInsert(context, linkedNoteAttrDataValueList, false,
                    LinkedNoteAttrData.CONTENT_URI);
            UiHelper.bulkInsert(context, linkedResAppDataValueList, false,
                    LinkedResourceAppData.CONTENT_URI);


            // The snippet row is built exactly as in addNotes: usn is the note's usn only when no
            // mime type was picked, and 0 otherwise.
            List<com.evernote.edam.type.Resource> listCheckNull = note.m();
            Iterator<com.evernote.edam.type.Resource> resIteratorCheckNull = null;
            if (listCheckNull == null) {
                resIteratorCheckNull = null;
            } else {
                resIteratorCheckNull = listCheckNull.iterator();
            }
            String mimeType = ThumbnailUtil.pickBestMimeType(note.n().x(), resIteratorCheckNull);

            ContentValues contentValues = new ContentValues();
            contentValues.put("note_guid", note.a());

            contentValues.put("usn", Integer.valueOf(TextUtils.isEmpty(mimeType) ? note.j() : 0));

            contentValues.put("download_failure_count", Integer.valueOf(0));
            contentValues.putNull("snippet");

            contentValues.put("res_count", Integer.valueOf(listCheckNull == null ? 0 : listCheckNull.size()));
            contentValues.put("has_multiple_mime_types",
                    Boolean.valueOf(ThumbnailUtil.hasMultipleMimeTypes(resIteratorCheckNull)));
            contentValues.put("mime_type", mimeType);
            snippetValueList.add(contentValues);
            UiHelper.bulkInsert(context, snippetValueList, false, SnippetUris.snippets);
        }

        UiHelper.bulkInsert(context, linkedNoteTagValueList, true, LinkedNoteTags.CONTENT_URI);
        UiHelper.bulkInsert(context, linkedResValueList, true, LinkedResources.CONTENT_URI);
        UiHelper.bulkInsert(context, noteValueList, true, LinkedNotes.linkedNotesUri);
        UiHelper.bulkInsert(context, linkedNoteAttrDataValueList, true,
                LinkedNoteAttrData.CONTENT_URI);
        UiHelper.bulkInsert(context, linkedResAppDataValueList, true, LinkedResourceAppData.CONTENT_URI);
        UiHelper.bulkInsert(context, snippetValueList, true, SnippetUris.snippets);

        // Handlers receive the linked notebook guid and whether NotebookRestrictions.canEdit
        // allows editing under lns.
        for (com.evernote.edam.type.Note note : notes) {
            if (note.i()) {
                ExternalAppHandler uiInterface =
                        ExternalAppHandler.forContentClass(note.n().x());

                if (uiInterface != null) {
                    uiInterface.onNoteAdded(notebookGuid, note, NotebookRestrictions.canEdit(lns));
                }
            }
        }

    }

    /**
     * Linked-notebook version of updateNotes. It looks up each note by guid and linked notebook,
     * treats equal usn as resources-only, and otherwise resolves conflicts and applies the server
     * note through updateLinkedNote. Unknown guids are added in one batch at the end.
     */
    public static void updateLinkedNotes(Context context, AccountInfo accountInfo,
                                          Collection<com.evernote.edam.type.Note> notes, String notebookGuid,
                                          LinkedSession session, com.evernote.edam.type.NotebookRestrictions lns) {
        LOG.a(("updateLinkedNotes()::" + notes.size() + " notes"));

        ArrayList<com.evernote.edam.type.Note> addNotes = new ArrayList<com.evernote.edam.type.Note>();

        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(EvernoteContract.authorityUri,
                "alllinkednotes").buildUpon().appendQueryParameter(
                "limit", "1").build();

        Cursor cursor = null;
        for (com.evernote.edam.type.Note note : notes) {
            try {
                // The lookup is scoped to this linked notebook, so the same guid stored under
                // another linked notebook counts as unknown and is added.
                cursor = cr.query(uri, LINKED_NOTE_PROJECTION,
                        "guid=? AND linked_notebook_guid=?",
                        new String[]{note.a(),
                                notebookGuid}, null);

                if ((cursor != null) && (cursor.moveToFirst())) {
                    // Indexes follow LINKED_NOTE_PROJECTION, which shares the NOTE_PROJECTION
                    // positions except that 8 is linked_notebook_guid.
                    int usn = cursor.getInt(7);
                    boolean dirty = cursor.getInt(0) > 0;

                    if (usn == note.j()) {
                        LOG.a((
                                "we already have the latest copy of this note:" + note
                                        .a() + "++++++++++++++++++"));
                        updateLinkedNoteResources(context, note.a(), note, notebookGuid);
                        continue;
                    }
                    boolean cached = cursor.getInt(5) > 0;
                    byte[] hash = cursor.getBlob(1);
                    int contentLength = cursor.getInt(2);
                    String lat = cursor.getString(3);
                    String lng = cursor.getString(4);
                    long updated = cursor.getLong(6);

                    long taskDate = cursor.getLong(10);
                    long dueDate = cursor.getLong(9);
                    long completeDate = cursor.getLong(11);
                    long prevUpdated = cursor.getLong(6);

                    com.evernote.edam.type.NoteAttributes attrs = note.n();

                    long newCompleteDate = attrs.r() ? attrs.q() : 0L;
                    long newDueDate = attrs.t() ? attrs.s() : 0L;

                    boolean dueDateChanged = ReminderUtil.isReminderChanged(dueDate, newDueDate, completeDate,
                            newCompleteDate);

                    boolean taskDateChanged = ReminderUtil.isReminderModified(taskDate,
                            attrs.p() ? attrs.o() : 0L, completeDate, newCompleteDate);

                    if (dueDateChanged) {
                        SyncService.onReminderDueDatesChanged();

                    } else if (taskDateChanged) {
                        SyncService.onRemindersChanged();
                    }

                    boolean locationChanged = false;
                    if ((lat != null) && (lng != null)) {
                        if ((attrs.c() != Double.valueOf(lat).doubleValue()) ||
                                (attrs.e() != Double.valueOf(lng).doubleValue())) {
                            locationChanged = true;
                        }
                    }

                    String linkedNoteGuid = note.a();
                    LOG.a((
                            "... updating linked note (" + linkedNoteGuid + ")"));
                    try {
                        LOG.a((
                                "updateNotes::abt to get lock+++++++++++++++++++++++++++++++++++++++++++" +
                                        linkedNoteGuid));
                        // Same lock discipline as updateNotes: the finally below releases the lock
                        // on every exit, including the continue statement.
                        EditingSessionRegistry.getInstance().lock(linkedNoteGuid);
                        LOG.a("uploadNote::got lock");

                        boolean isBeingEdited = EditingSessionRegistry.getInstance().getEditor(linkedNoteGuid) != null;

                        // Linked notes have no content-class policy. Any open editor is offered
                        // the merge, with the same result handling as updateNotes, and a differing
                        // local version is copied to a new note before the server version is
                        // written.
                        if ((dirty) || (isBeingEdited)) {
                            LOG.a(("Note conflict...editing=" + isBeingEdited));
                            LOG.a((
                                    "Cloud UpdateTime: " + note.g() + ", Client UpdateTime: " +
                                            updated));
                            boolean showNotification = true;
                            if (isBeingEdited) {
                                try {
                                    NoteDraft editorInUse = EditingSessionRegistry.getInstance().getEditor(linkedNoteGuid);
                                    if (editorInUse != null) {
                                        int mergeRes = editorInUse.notifyNoteConflict(context, note);

                                        if (mergeRes == 2) {
                                            continue;
                                        } else if ((mergeRes == 3) || (mergeRes == 1)) {
                                            showNotification = false;
                                        }
                                    }
                                } catch (Exception e) {
                                    LOG.b(("Error in handing merge for in-editing note" +
                                            e.toString()), e);
                                    showNotification = true;
                                }
                            }

                            boolean contentsEqual = noteContentEqual(note,
                                    hash, contentLength);

                            if (showNotification && !contentsEqual) {
                                try {
                                    // true is passed where the personal path passes false, and the
                                    // linked notebook guid is used as the target notebook.
                                    DraftNote.copyDraftToNewNote(context, accountInfo, linkedNoteGuid,
                                            notebookGuid, true);
                                } catch (Exception e) {
                                    LOG.b(("moveLocalToNewNote::error ="), e);
                                }
                            }
                            updateLinkedNote(context, linkedNoteGuid, note,
                                    contentsEqual, locationChanged, notebookGuid, session, lns);

                            EvernoteCacheManager.deleteNoteFiles(accountInfo,
                                    linkedNoteGuid, true);
                        } else {
                            boolean contentsEqual = noteContentEqual(note, hash,
                                    contentLength);
                            // A non-conflicting note keeps its files only when it was cached and
                            // its content is unchanged; otherwise the files are deleted.
                            if (!cached || !contentsEqual) {
                                updateLinkedNote(context, linkedNoteGuid, note,
                                        false, locationChanged, notebookGuid, session, lns);

                                EvernoteCacheManager.deleteNoteFiles(accountInfo,
                                        linkedNoteGuid, true);

                                LOG.a(("Not cached"));
                            } else {
                                updateLinkedNote(context, linkedNoteGuid, note,
                                        true, locationChanged, notebookGuid, session, lns);

                                LOG.a(("Cached"));
                            }
                        }
                    } finally {
                        EditingSessionRegistry.getInstance().unlock(linkedNoteGuid);
                        LOG.a(("SyncService::released lock"));
                    }

                    // Same reminder rule as updateNotes, except the notification calls also
                    // receive note.k(), the value stored as notebook_guid.
                    if (ReminderUtil.isDueActive(taskDate, dueDate, completeDate)) {

                        if (dueDateChanged && ((newCompleteDate != 0) || (newDueDate == 0))) {
                            NotificationUtil.showReminder(context, note
                                    .a(), note.k(), (Bundle) null);
                        } else {
                            NotificationUtil.updateReminderNotification(context, note
                                    .a(), note.k(), new Date(dueDate));
                        }
                    }
                } else {
                    LOG.a((
                            "+++ adding new linked note (" + note.a() + ")"));
                    addNotes.add(note);
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (addNotes.size() > 0) {
            addLinkedNotes(context, addNotes, notebookGuid, session, lns, true);
        }
    }

    /**
     * Applies a server note to the linked row stored under oldGuid within notebookGuid. App data
     * and classification data are diffed before the note row is written. There is no title check
     * and no search-index step, unlike updateNote.
     */
    public static void updateLinkedNote(Context context, String oldGuid, com.evernote.edam.type.Note note,
                                        boolean cached, boolean findLocation, String notebookGuid,
                                        LinkedSession session,
                                        com.evernote.edam.type.NotebookRestrictions lns) {
        ContentResolver cr = context.getContentResolver();
        ContentValues noteValues = buildLinkedNoteValues(note, cached, notebookGuid, lns, findLocation);
        noteValues.put("dirty", Boolean.valueOf(false));

        boolean taskDateChanged = false;
        boolean dueDateChanged = false;
        boolean dueDateCompleted = false;

        if (note.h() == 0L) {

            if (!oldGuid.equals(note.a())) {
                boolean[] arr = new boolean[3];
                ReminderUtil.loadReminderStatus(arr, oldGuid, false);
                dueDateChanged = arr[0];
                taskDateChanged = arr[1];
                dueDateCompleted = arr[2];
            }

        } else {
            boolean[] arr = new boolean[3];
            ReminderUtil.loadReminderStatus(arr, oldGuid, false);
            dueDateChanged = arr[0];
            taskDateChanged = arr[1];
            dueDateCompleted = arr[2];
        }

        updateLinkedNoteAppDataValues(context, oldGuid, note,
                notebookGuid, session,
                ContentClassUtil.shouldFetchAppData(note.n().x()));
        updateLinkedNoteClassificationValues(context, oldGuid, note, notebookGuid);
        // The row update is limited to this linked notebook, so a row with the same guid in
        // another linked notebook is not touched.
        cr.update(
                Uri.withAppendedPath(LinkedNotes.linkedNotesUri, oldGuid),
                noteValues,
                "linked_notebook_guid =?", new String[]{notebookGuid});

        // On a guid change the mapping is recorded and shortcuts are repointed; search index
        // entries are not reassigned here.
        if (!oldGuid.equals(note.a())) {
            insertGuidMapping(context, oldGuid, note.a(), note.j());
            updateNoteShortcuts(context, oldGuid, note);
        }
        updateLinkedNoteTags(context, oldGuid, note, notebookGuid);
        updateLinkedNoteResources(context, oldGuid, note, notebookGuid);

        if (dueDateChanged) {
            SyncService.onReminderDueDatesChanged();
            NotificationUtil.showReminder(context, oldGuid, notebookGuid, (Bundle) null);

        } else if (taskDateChanged || dueDateCompleted) {
            SyncService.onRemindersChanged();
        }

        ExternalAppHandler uiInterface =
                ExternalAppHandler.forContentClass(note.n().x());

        if (uiInterface != null) {
            uiInterface.onNoteUpdated(oldGuid, notebookGuid, note,
                    (note.i()) ? 2 : 3, NotebookRestrictions.canEdit(lns));
        }
    }

    /**
     * Linked version of collectNoteValues. It appends rows and raises the same reminder signals,
     * and passes the caller's cached flag in the findLocation position.
     */
    private static void collectLinkedNoteValues(Context context, com.evernote.edam.type.Note note,
                                                String notebookGuid, LinkedSession session,
                                                com.evernote.edam.type.NotebookRestrictions lns,
                                                ArrayList<ContentValues> noteValueList,
                                                ArrayList<ContentValues> linkedNoteAttrDataValueList,
                                                ArrayList<ContentValues> linkedNoteAttrClassificationDataValueList,
                                                ArrayList<ContentValues> linkedNoteTagValueList,
                                                ArrayList<ContentValues> resourceValueList,
                                                ArrayList<ContentValues> resourceAppDataValueList,
                                                boolean cached) {
        ContentValues noteValues = buildLinkedNoteValues(note, false, notebookGuid, lns, cached);
        noteValues.put("dirty", Boolean.valueOf(false));
        noteValueList.add(noteValues);

        com.evernote.edam.type.NoteAttributes attrs = note.n();

        if ((attrs.p()) && (attrs.t()) && (!attrs.r())) {
            SyncService.onReminderDueDatesChanged();

        } else if ((attrs.p()) && (!attrs.r())) {
            SyncService.onRemindersChanged();
        }

        addLinkedNoteAppDataValues(note, notebookGuid,
                linkedNoteAttrDataValueList, session,
                ContentClassUtil.shouldFetchAppData(note.n().x()));
        addLinkedNoteClassificationValues(note, notebookGuid,
                linkedNoteAttrClassificationDataValueList);
        addLinkedNoteTagValues(note, notebookGuid, linkedNoteTagValueList);
        addLinkedResourceValues(note.m(), notebookGuid,
                resourceValueList, resourceAppDataValueList);
    }

    /**
     * Linked version of addNoteAppDataValues. Values come through
     * session.getSyncConnection().getResult() only when fetching is enabled, and each row also
     * carries linked_notebook_guid.
     */
    private static void addLinkedNoteAppDataValues(com.evernote.edam.type.Note note, String notebookGuid,
                                                   ArrayList<ContentValues> noteAttrDataValueList,
                                                   LinkedSession session, boolean cached) {
        Set<String> appDataKeySet = null;
        try {
            com.evernote.edam.type.LazyMap appData = note.n().A();
            if (appData == null) {
                return;
            }
            appDataKeySet = appData.a();
        } catch (Exception e) {
            LOG.b(("getLinkedNoteAttributesAppDataValues()::error" + e.toString()), e);
            appDataKeySet = null;
        }

        if ((appDataKeySet == null) ||
                (appDataKeySet.size() == 0)) {
            return;
        }

        for (String key : appDataKeySet) {
            ContentValues attrValues = new ContentValues();
            attrValues.put("guid", note.a());
            attrValues.put("key", key);

            if (cached) {
                attrValues.put("value",
                        session
                                .getSyncConnection()
                                .getResult()
                                .a(
                                        session.getAuthToken(),
                                        note.a(),
                                        key));
            }

            attrValues.put("linked_notebook_guid", notebookGuid);
            attrValues.put("map_type", "a_data");
            noteAttrDataValueList.add(attrValues);
        }
    }

    /**
     * Linked version of updateNoteAppDataValues. The stored keys are read through the linked
     * helper, and deletes are also filtered by linked_notebook_guid.
     */
    private static void updateLinkedNoteAppDataValues(Context context, String guid,
                                                      com.evernote.edam.type.Note note, String notebookGuid,
                                                      LinkedSession session,
                                                      boolean cached) {

        ContentResolver cr = context.getContentResolver();
        String newNoteGuid = note.a();
        ContentValues values = new ContentValues();
        // guid and linked_notebook_guid are preset. The insert loop does not clear values, so
        // fields from one inserted key stay in place until the next key overwrites them.
        values.put("guid", newNoteGuid);
        values.put("linked_notebook_guid", notebookGuid);
        Set<String> noteAppDataKeySet = null;
        try {
            com.evernote.edam.type.LazyMap noteAppData = note.n().A();
            if (noteAppData != null) {
                noteAppDataKeySet = noteAppData.a();
            }
        } catch (Exception e) {
            LOG.b(("updateNoteAppDataValues()::error" + e.toString()), e);
        }

        boolean updateRelations = false;
        if (!newNoteGuid.equalsIgnoreCase(guid)) {
            updateRelations = true;
        }

        Map<String, String> noteAttrAppDataMap = getNoteAppDataMap(
                context, guid, true);

        if (noteAppDataKeySet == null) {
            noteAppDataKeySet = Collections.emptySet();
        }
        if (noteAttrAppDataMap == null) {
            noteAttrAppDataMap = new HashMap<String, String>();
            updateRelations = false;
        }

        try {
            for (String key : noteAppDataKeySet) {
                if (!noteAttrAppDataMap.containsKey(key)) {

                    if (cached) {
                        String value = session.getSyncConnection().getResult()
                                .a(session.getAuthToken(), newNoteGuid, key);
                        values.put("value", value);
                        noteAttrAppDataMap.put(key, value);
                    }

                    values.put("guid", newNoteGuid);
                    values.put("linked_notebook_guid", notebookGuid);
                    values.put("key", key);
                    values.put("map_type", "a_data");
                    cr.insert(LinkedNoteAttrData.CONTENT_URI, values);
                }
            }

            // A copy of the key set is iterated because entries are removed from the map inside
            // the loop.
            for (String key : new ArrayList<String>(noteAttrAppDataMap.keySet())) {

                if (!noteAppDataKeySet.contains(key)) {
                    cr.delete(LinkedNoteAttrData.CONTENT_URI,
                            "key=? AND guid =? AND linked_notebook_guid =? AND map_type=?",
                            new String[]{
                                    key, newNoteGuid, notebookGuid, "a_data"
                            });
                    noteAttrAppDataMap.remove(key);

                } else {
                    // After clear() both guid and linked_notebook_guid are set again, so the
                    // update renames the row and keeps its notebook.
                    values.clear();

                    if (cached) {
                        String value = session.getSyncConnection().getResult()
                                .a(session.getAuthToken(), newNoteGuid, key);
                        values.put("value", value);
                        noteAttrAppDataMap.put(key, value);
                    }

                    values.put("guid", newNoteGuid);
                    values.put("linked_notebook_guid", notebookGuid);
                    cr.update(LinkedNoteAttrData.CONTENT_URI, values,
                            (
                                    "guid =? " +
                                            "AND map_type =? AND key =?"),
                            new String[]{guid, "a_data", key});
                }
            }

            if (updateRelations) {
                values.clear();
                values.put("guid", newNoteGuid);
                cr.update(LinkedNoteAttrData.CONTENT_URI, values, "guid=? AND map_type=?", new String[]{
                        guid, "a_data"});
            }
        } catch (SQLiteConstraintException e) {
            LOG.c(("Failed to update AppDataKeys for note:" + note
                    .a() + " old AppDataKeys:" + noteAttrAppDataMap + " new AppDataKeys: " +
                    noteAppDataKeySet), e);
            throw e;
        }
    }

    /**
     * Linked version of addNoteClassificationValues: every c_data row also carries
     * linked_notebook_guid.
     */
    private static void addLinkedNoteClassificationValues(com.evernote.edam.type.Note note, String notebookGuid,
                                                          ArrayList<ContentValues> linkedAttrClassificationValuesList) {
        Map<String, String> appData = null;
        try {
            appData = note.n().B();
            if (appData == null) {
                return;
            }
            if (appData.size() == 0) {
                return;
            }
        } catch (Exception e) {
            LOG.b(("getLinkedNoteAttributesClassificationDataValues()::error" + e
                    .toString()), e);
        }

        for (String key : appData.keySet()) {
            String value = appData.get(key);
            ContentValues attrValues = new ContentValues();
            attrValues.put("guid", note.a());
            attrValues.put("key", key);
            attrValues.put("value", value);
            attrValues.put("linked_notebook_guid", notebookGuid);
            attrValues.put("map_type", "c_data");
            linkedAttrClassificationValuesList.add(attrValues);
        }
    }

    /**
     * Linked version of updateNoteClassificationValues. Inserts carry the preset new guid and
     * notebook, and deletes are filtered by notebook.
     */
    private static void updateLinkedNoteClassificationValues(Context context, String guid,
                                                             com.evernote.edam.type.Note note, String notebookGuid) {
        ContentResolver cr = context.getContentResolver();
        String newNoteGuid = note.a();
        ContentValues values = new ContentValues();
        values.put("guid", newNoteGuid);
        values.put("linked_notebook_guid", notebookGuid);

        Map<String, String> noteAppData = null;
        try {
            noteAppData = note.n().B();
        } catch (Exception e) {
            LOG.b(("updateLinkedNoteAttributesClassficationDataValues()::error" + e
                    .toString()), e);
        }

        boolean updateRelations = newNoteGuid.equalsIgnoreCase(guid) ? false : true;

        Map<String, String> noteAttrAppDataMap = getNoteClassificationMap(
                context, guid, true);

        if (noteAppData == null) {
            noteAppData = new HashMap<String, String>();
        }
        if (noteAttrAppDataMap == null) {
            noteAttrAppDataMap = new HashMap<String, String>();
            updateRelations = false;
        }
        try {
            for (String key : noteAppData.keySet()) {
                String value = noteAppData.get(key);

                if (!noteAttrAppDataMap.containsKey(key)) {
                    values.put("key", key);
                    values.put("value", value);
                    values.put("map_type", "c_data");
                    cr.insert(LinkedNoteAttrData.CONTENT_URI, values);
                }
            }

            for (String key : noteAttrAppDataMap.keySet()) {
                if (!noteAppData.containsKey(key)) {
                    cr.delete(LinkedNoteAttrData.CONTENT_URI,
                            "key=? AND guid =? AND linked_notebook_guid =? AND map_type=?",
                            new String[]{
                                    key, newNoteGuid, notebookGuid, "c_data"
                            });
                }
            }

            if (updateRelations) {
                values.clear();
                values.put("guid", newNoteGuid);
                cr.update(LinkedNoteAttrData.CONTENT_URI, values, "guid=? AND map_type=?", new String[]{
                        guid, "c_data"});
            }
        } catch (SQLiteConstraintException e) {
            LOG.c(("Failed to update AppDataKeys for note:" + note
                    .a() + " old AppDataKeys:" + noteAttrAppDataMap + " new AppDataKeys: " +
                    noteAppData), e);
            throw e;
        }
    }

    /**
     * One linked note-tag row per tag guid, each carrying the linked notebook guid. A null or
     * empty list adds nothing.
     */
    private static void addLinkedNoteTagValues(com.evernote.edam.type.Note note, String notebookGuid,
                                               ArrayList<ContentValues> linkedNoteTagValueList) {
        List<String> tagGuids = note.l();
        if ((tagGuids == null) || (tagGuids.size() == 0)) {
            return;
        }

        for (String tagGuid : tagGuids) {
            ContentValues valuesTag = new ContentValues(3);
            valuesTag.put("note_guid", note.a());
            valuesTag.put("tag_guid", tagGuid);
            valuesTag.put("linked_notebook_guid", notebookGuid);
            linkedNoteTagValueList.add(valuesTag);
        }
    }

    /**
     * Linked version of updateNoteTags with the same insert, keep-or-delete, rename and dirty
     * steps. Inserts carry the notebook guid; deletes and the rename match on note guid only.
     */
    private static void updateLinkedNoteTags(Context context, String guid, com.evernote.edam.type.Note note,
                                             String notebookGuid) {
        ContentResolver cr = context.getContentResolver();
        String newNoteGuid = note.a();
        ContentValues noteTagValues = new ContentValues();
        noteTagValues.put("note_guid", newNoteGuid);
        noteTagValues.put("linked_notebook_guid", notebookGuid);
        List<String> newTags = note.l();

        List<String> oldTags = getNoteTagGuids(context, guid, true);

        boolean updateRelations = newNoteGuid.equalsIgnoreCase(guid) ? false : true;

        boolean setDirtyFlag = false;

        if (newTags == null) {
            newTags = Collections.emptyList();
        }
        if (oldTags == null) {
            oldTags = Collections.emptyList();
            updateRelations = false;
        }

        try {
            for (String tag : newTags) {
                if (!oldTags.contains(tag)) {

                    noteTagValues.put("tag_guid", tag);
                    cr.insert(LinkedNoteTags.CONTENT_URI, noteTagValues);
                }
            }

            for (String old : oldTags) {

                if (!newTags.contains(old)) {
                    // Remove the relation only if the new tag set does not contain the old tagguid
                    if (!shouldPreserveTag(context, old)) {
                        cr.delete(LinkedNoteTags.CONTENT_URI,
                                "tag_guid=? AND note_guid =?", new String[]{old, newNoteGuid});
                    } else {
                        setDirtyFlag = true;
                        LOG.a(
                                ("preserving old tag guid =" + old));
                    }
                }
            }

            if (updateRelations) {
                noteTagValues.clear();
                noteTagValues.put("note_guid", newNoteGuid);
                cr.update(LinkedNoteTags.CONTENT_URI,
                        noteTagValues, "note_guid=?", new String[]{guid});
            }

            if (setDirtyFlag) {
                noteTagValues.clear();
                noteTagValues.put("dirty", Integer.valueOf(1));
                cr.update(LinkedNotes.linkedNotesUri,
                        noteTagValues, "guid=?", new String[]{newNoteGuid});
            }
        } catch (SQLiteConstraintException e) {
            LOG.c(("Failed to update tags for note:" + note
                            .a() + " old tags:" +
                            oldTags + " new tags: " + newTags),
                    e);
            throw e;
        }
    }

    /**
     * Linked resource app-data rows hold guid, key and the notebook guid, with no value.
     */
    private static void addLinkedResourceAppDataValues(com.evernote.edam.type.Resource resource,
                                                       ArrayList<ContentValues> listResAppData, String notebookGuid) {
        Set<String> appDataKeySet = null;
        try {
            com.evernote.edam.type.LazyMap appData = resource.h().n();
            if (appData == null) {
                return;
            }
            appDataKeySet = appData.a();
        } catch (Exception e) {
            LOG.b(("getLinkedResourceAppDataValues()::error" + e.toString()), e);
            appDataKeySet = null;
        }

        if ((appDataKeySet == null) ||
                (appDataKeySet.size() == 0)) {
            return;
        }

        for (String key : appDataKeySet) {
            ContentValues atrributeValues = new ContentValues(2);
            atrributeValues.put("guid", resource.a());
            atrributeValues.put("key", key);
            atrributeValues.put("linked_notebook_guid", notebookGuid);

            listResAppData.add(atrributeValues);
        }
    }

    /**
     * Linked resources use buildResourceValuesBasic plus dirty, cached and reco_cached false and
     * the notebook guid.
     */
    private static void addLinkedResourceValues(Collection<com.evernote.edam.type.Resource> resources,
                                                String notebookGuid,
                                                ArrayList<ContentValues> linkedResValueList,
                                                ArrayList<ContentValues> linkedResAppDataValueList) {
        if ((resources == null) || (resources.size() == 0)) {
            return;
        }

        for (com.evernote.edam.type.Resource r : resources) {

            ContentValues values = buildResourceValuesBasic(r);
            values.put("dirty", Boolean.valueOf(false));
            values.put("cached", Boolean.valueOf(false));
            values.put("reco_cached", Boolean.valueOf(false));
            values.put("linked_notebook_guid", notebookGuid);

            linkedResValueList.add(values);

            addLinkedResourceAppDataValues(r, linkedResAppDataValueList, notebookGuid);
        }
    }

    /**
     * Linked version of updateNoteResources: resources are matched by content hash, the unmatched
     * ones are added, leftovers are deleted, and the snippet row is adjusted.
     */
    private static void updateLinkedNoteResources(Context context, String guid,
                                                  com.evernote.edam.type.Note updatedNote,
                                                  String linkedNotebookGuid) {
        List<com.evernote.edam.type.Resource> newResourceList = updatedNote.m();
        Map<String, Resource> resourceHashMap = getResourceMap(
                context, guid, true);

        if (newResourceList == null) {
            newResourceList = new ArrayList<com.evernote.edam.type.Resource>();
        }

        Map<String, Boolean> newGuids = new HashMap<String, Boolean>();
        boolean resourceMetaDataChanged = false;
        for (com.evernote.edam.type.Resource resource : newResourceList) {
            newGuids.put(resource.d(), Boolean.valueOf(true));
            String hash = HashUtil.toHexString(resource.c().a());

            if (resourceHashMap.containsKey(hash)) {
                updateLinkedResource(context, resourceHashMap
                                .get(hash).getGuid(),
                        linkedNotebookGuid, resource);
                resourceHashMap.remove(hash);
            } else {
                addLinkedResource(context, resource, linkedNotebookGuid);
                resourceMetaDataChanged = true;
            }
        }

        Collection<Resource> noLongerPresentResourceList = resourceHashMap.values();

        // There is no delete flag here: leftovers with usn 0 are always kept, and deletions do not
        // touch the search index.
        for (Resource resource : noLongerPresentResourceList) {
            if (resource.getUsn() != 0) {
                context.getContentResolver().delete(
                        Uri.withAppendedPath(LinkedResources.CONTENT_URI, resource.getGuid()),
                        null,
                        null);

                context.getContentResolver().delete(LinkedResourceAppData.CONTENT_URI, "guid=?",
                        new String[]{resource.getGuid()});

                resourceMetaDataChanged = true;
            }
        }

        String mimeType = ThumbnailUtil.pickBestMimeType(updatedNote.n().x(), newResourceList.iterator());
        ContentValues values = null;
        // Snippet handling is the same as in updateNoteResources, against the linked thumbnail
        // store.
        if (resourceMetaDataChanged) {
            values = new ContentValues();
            values.put("has_multiple_mime_types", Boolean.valueOf(newGuids.size() > 1));
            values.put("res_count", Integer.valueOf(newResourceList.size()));
            values.put("mime_type", mimeType);
            values.put("usn", Integer.valueOf(0));

            values.put("note_guid", updatedNote.a());
            EvernoteCacheManager.deleteThumbnail(context, guid, true, AccountManager2.getInstance().getActiveAccount());

        } else {
            // Same thumbnail-usn cases as updateNoteResources. In the final branch mime_type is
            // not written into the values.
            int thumbnailUsn = ThumbnailUtil.getThumbnailUsn(context, guid);
            if (thumbnailUsn == -1) {
                values = new ContentValues();
                values.put("usn", Integer.valueOf(0));
                values.put("has_multiple_mime_types", Boolean.valueOf(newGuids.size() > 1));
                values.put("res_count", Integer.valueOf(newResourceList.size()));
                values.put("mime_type", mimeType);
                values.put("note_guid", updatedNote.a());

            } else if ((thumbnailUsn != 0) && (guid.equals(updatedNote.a()))) {
                if ((thumbnailUsn > 0) && (thumbnailUsn != updatedNote.j())) {
                    values = new ContentValues();
                    values.put("usn", Integer.valueOf(updatedNote.j()));
                }
            } else {
                values = new ContentValues();
                values.put("note_guid", updatedNote.a());

                if (TextUtils.isEmpty(mimeType)) {
                    values.put("usn", Integer.valueOf(updatedNote.j()));

                } else if (mimeType.startsWith("video/")) {
                    values.put("usn", Integer.valueOf(updatedNote.j()));
                    EvernoteCacheManager.moveThumbnailData(context, guid, updatedNote.a(), true,
                            AccountManager2.getInstance().getActiveAccount());
                } else {
                    EvernoteCacheManager.deleteThumbnail(context, guid, true, AccountManager2
                            .getInstance().getActiveAccount());
                }
            }
        }

        // update the snippet table
        if (values != null) {

            int ret = context.getContentResolver().update(SnippetUris.snippets,
                    values,
                    "note_guid=?", new String[]{guid});
            if (ret == 0) {
                context.getContentResolver().insert(SnippetUris.snippets, values);
            }
        }
    }

    /**
     * Linked version of updateResource: the same skip rule and the same rename fallback on
     * SQLException. The first update is filtered by linked_notebook_guid.
     */
    private static void updateLinkedResource(Context context, String guid,
                                              String linkedNotebookGuid, com.evernote.edam.type.Resource newResource) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(Uri.withAppendedPath(LinkedResources.CONTENT_URI, guid),
                    new String[]{
                            "usn", "dirty"
                    }, null, null, null);

            if ((c != null) && c.moveToFirst() && (newResource.i() ==
                    c.getInt(0)) && (c.getInt(1) == 0)) {
                LOG.a(
                        ("updateLinkedResource()::we already have the latest usn & " +
                                "non dirty for this res"));
                return;
            }
        } catch (Exception e3) {
            return;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        ContentResolver resolver = context.getContentResolver();
        // The basic builder is used, so has_recognition is the plain boolean here.
        ContentValues values = buildResourceValuesBasic(newResource);
        values.put("dirty", Boolean.valueOf(false));

        try {
            resolver.update(Uri.withAppendedPath(LinkedResources.CONTENT_URI, guid),
                    values,
                    "linked_notebook_guid =?", new String[]{linkedNotebookGuid});
            updateLinkedResourceAppData(context, guid, newResource, linkedNotebookGuid);
        } catch (SQLException e) {
            String newGuid = newResource.a();
            LOG.b((
                    "Unable to update linked resource (" + guid + ") with new guid (" +
                            newGuid + ")"), e);

            Cursor cursorNewGuid = resolver.query(LinkedResources.CONTENT_URI, new String[]{
                    "guid"
            }, "guid=?", new String[]{
                    newGuid
            }, null);
            try {
                if ((cursorNewGuid != null) && (cursorNewGuid.getCount() > 0)) {
                    LOG.b(
                            ("Linked resource with guid (" + newGuid +
                                    ") already exists, update it instead"));

                    context.getContentResolver().update(
                            Uri.withAppendedPath(LinkedResources.CONTENT_URI, newGuid),
                            values,
                            null, null);
                } else {
                    throw e;
                }

            } finally {
                if (cursorNewGuid != null) {
                    cursorNewGuid.close();
                }
            }
        }
    }

    /**
     * Linked version of updateResourceAppData. Inserts carry the notebook guid and deletes filter
     * on it; the rename matches on guid only.
     */
    private static void updateLinkedResourceAppData(Context context,
                                                    String guid, com.evernote.edam.type.Resource res, String notebookGuid) {
        boolean updateRelations = false;

        ContentResolver cr = context.getContentResolver();
        String newResGuid = res.a();
        ContentValues values = new ContentValues();
        values.put("guid", newResGuid);
        values.put("linked_notebook_guid", notebookGuid);

        Set<String> resAppData = null;
        try {
            com.evernote.edam.type.LazyMap appData = res.h().n();
            if (appData != null) {
                resAppData = appData.a();
            }
        } catch (Exception e) {
            LOG.b(("updateNoteAppDataValues()::error" + e.toString()), e);
        }

        if (!newResGuid.equalsIgnoreCase(guid)) {
            updateRelations = true;
        }
        List<String> oldAppDataKeySet = getResourceAppDataKeys(context,
                guid, LinkedResourceAppData.CONTENT_URI);

        if (resAppData == null) {
            resAppData = Collections.emptySet();
        }
        if (oldAppDataKeySet == null) {
            oldAppDataKeySet = Collections.emptyList();
            updateRelations = false;
        }
        try {
            for (String key : resAppData) {
                if (!oldAppDataKeySet.contains(key)) {
                    values.put("key", key);
                    cr.insert(LinkedResourceAppData.CONTENT_URI, values);
                }
            }

            for (String key : oldAppDataKeySet) {
                if (!resAppData.contains(key)) {
                    cr.delete(LinkedResourceAppData.CONTENT_URI,
                            "key=? AND guid =? AND linked_notebook_guid =?",
                            new String[]{key, newResGuid, notebookGuid});
                }
            }

            if (updateRelations) {
                values.clear();
                values.put("guid", newResGuid);
                cr.update(LinkedResourceAppData.CONTENT_URI, values, "guid=?",
                        new String[]{guid});
            }
        } catch (SQLiteConstraintException e) {
            LOG.c((
                    "Failed to update res app data for:" + res.a() + " old appdata keys:" +
                            oldAppDataKeySet + " new appdata keys: " + resAppData), e);
            throw e;
        }
    }

    /**
     * Single-resource version of addLinkedNotes' resource insertion. The app-data rows go in
     * before the resource row.
     */
    private static void addLinkedResource(Context context, com.evernote.edam.type.Resource res,
                                          String linkedNotebookGuid) {

        ArrayList<com.evernote.edam.type.Resource> resList = new ArrayList<com.evernote.edam.type.Resource>(1);
        resList.add(res);

        ArrayList<ContentValues> linkedResValueList = new ArrayList<ContentValues>(1);
        ArrayList<ContentValues> linkedResAppDataValueList = new ArrayList<ContentValues>();
        addLinkedResourceValues(resList, linkedNotebookGuid,
                linkedResValueList, linkedResAppDataValueList);

        UiHelper.bulkInsert(context, linkedResAppDataValueList, true, LinkedResourceAppData.CONTENT_URI);
        UiHelper.bulkInsert(context, linkedResValueList, true, LinkedResources.CONTENT_URI);
    }

    /**
     * Extract the snippet from note content and save it to db.
     *
     * @param context Application context.
     */
    public static void moveSnippetsToDb(final Context context) {
        LOG.a(("moveSnippetToDB()"));

        long check = System.currentTimeMillis();

        // Two independent passes, over personal notes and then linked notes whose cached column is
        // 1. Each has its own try, so an exception in the first pass is logged and the second
        // still runs.
        Cursor cursor = null;
        try {
            cursor =
                    context.getContentResolver().query(Notes.notesUri, new String[]{
                                    "guid", "usn"
                            }, "cached =? ", new String[]{"1"},
                            null);

            if ((cursor != null) && (cursor.moveToFirst())) {
                LOG.a(("personal note count=" + cursor.getCount()));
                do {
                    // A null snippet leaves the snippet row untouched. The last argument tells
                    // getNoteSnippet which note store to read.
                    String snippet = NoteGroupCursor.getNoteSnippet(context, cursor.getString(0), false);

                    if (snippet != null) {
                        ContentValues noteValues = new ContentValues();
                        noteValues.put("snippet", snippet);

                        // Update-or-insert: an existing snippet row keeps its usn, and only a
                        // newly inserted row gets the note's usn from column 1.
                        int ret = context.getContentResolver().update(SnippetUris.snippets, noteValues,
                                "note_guid=?", new String[]{cursor.getString(0)});
                        if (ret == 0) {
                            noteValues.put("usn", Integer.valueOf(cursor.getInt(1)));
                            context.getContentResolver().insert(SnippetUris.snippets, noteValues);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LOG.b(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The cursor from the first pass was closed in its finally, and the same variable is
        // reused for the linked query.
        try {
            cursor =
                    context.getContentResolver().query(LinkedNotes.linkedNotesUri, new String[]{
                                    "guid", "usn"
                            }, "cached =? ",
                            new String[]{"1"},
                            null);

            if ((cursor != null) && (cursor.moveToFirst())) {
                LOG.a(("linked note count=" + cursor.getCount()));
                do {
                    String snippet = NoteGroupCursor.getNoteSnippet(context, cursor.getString(0), true);
                    if (snippet != null) {
                        ContentValues noteValues = new ContentValues();
                        noteValues.put("snippet", snippet);

                        int ret = context.getContentResolver().update(SnippetUris.snippets, noteValues,
                                "note_guid=?", new String[]{cursor.getString(0)});
                        if (ret == 0) {
                            noteValues.put("usn", Integer.valueOf(cursor.getInt(1)));
                            context.getContentResolver().insert(SnippetUris.snippets, noteValues);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LOG.b(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Logs the elapsed wall-clock time of both passes together.
        LOG.a(("moveSnippetToDB()::took" + (System.currentTimeMillis() - check) + "ms"));
    }

    /** The service reads text in images and PDFs only. */
    private static boolean isRecognizable(String mime) {
        // Example: "image/jpeg" and "application/pdf" pass; "application/PDF", "audio/wav" and
        // null do not.
        return mime != null && (mime.startsWith("image/") || mime.equals("application/pdf"));
    }
}
