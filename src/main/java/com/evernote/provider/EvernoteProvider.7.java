package com.evernote.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evernote.Evernote;
import com.evernote.android.util.HashUtil;
import com.evernote.api.search.SearchResult;
import com.evernote.api.search.SearchResults;
import com.evernote.api.type.LinkedNotebook;
import com.evernote.api.type.LinkedNotebookSync;
import com.evernote.api.type.Note;
import com.evernote.client.AccountInfo;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.client.LinkedSession;
import com.evernote.client.NoteSync;
import com.evernote.client.ResultHolder;
import com.evernote.client.SyncService;
import com.evernote.client.UsnStore;
import com.evernote.publicinterface.LinkedNotebooks;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Resources2;
import com.evernote.publicinterface.SnippetUris;
import com.evernote.ui.helper.NoteGroupCursor;
import com.evernote.ui.helper.NotebookListAdapter;
import com.evernote.util.FeatureAvailability;
import com.evernote.util.FeatureType;
import com.evernote.util.FileUtils2;
import com.evernote.util.SearchUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * This file holds part 7 of the EvernoteProvider class. This part deals with
 * fetching and caching search suggestions, downloading linked and plain notes
 * and their content, and downloading resources by hash or guid.
 */
public class EvernoteProvider extends ContentProvider {
    static org.a.a.m logger;
    protected static final EvernoteUriMatcher uriMatcher = new EvernoteUriMatcher();
    private static final String[] noteColumns;
    private static final String[] linkedNoteColumns;
    public static String baseDir;
    private static int limit;
    AccountInfo account = null;

    private void fetchOnlineSuggestions(Context context, AccountInfo accountInfo, String filterString, boolean patching, SQLiteDatabase db) {
        logger.a((Object) new StringBuilder("getOnlineSearchSuggestions()::filterString=").append(filterString).toString());
        if (FeatureAvailability.isFeatureAvailable(Evernote.getAppContext(), FeatureType.TYPE_AHEAD_SEARCH, this.account)) {
            int usn = UsnStore.getUsn(context);
            Cursor c = null;
            try {
                // A cached suggestion row counts only if its usn is above 0 and equals the current
                // store usn; a usn change since the row was written forces a new network search.
                c = db.query("search_definitions", new String[]{"_id", "usn"}, "grammar=? AND type =? AND linked_notebook_guid IS NULL AND usn >?", new String[]{filterString, String.valueOf(2), String.valueOf(0)}, null, null, null);
                if (c != null && c.moveToFirst()) {
                    long result_id = c.getLong(c.getColumnIndex("_id"));
                    int cur_usn = c.getInt(c.getColumnIndex("usn"));
                    if (result_id != -1 && cur_usn == usn) {
                        logger.a((Object) "getOnlineSearchSuggestions()::use cached result");
                        return;
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            // Skips a search for the same string that is still running. lastSearch holds one
            // value, so a search for a different string replaces it, and the finally block of
            // either search clears it for both.
            if (filterString.equals(getLastSearch())) {
                logger.a((Object) "getOnlineSearchSuggestions()::already in progress");
                return;
            }
            try {
                // lastSearch is cleared in finally, so a failed or empty search does not block a
                // later retry of the same string.
                setLastSearch(filterString);
                SearchResults searchResults = SearchUtils.networkSearchCount(context, accountInfo, filterString);
                if (searchResults == null) {
                    logger.d("getOnlineSearchResult()::No matches returned");
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("grammar", filterString);
                values.put("type", Integer.valueOf(2));
                values.put("usn", Integer.valueOf(usn));
                values.put("words", filterString);
                // The definition row is inserted before the results and outside the transaction,
                // so it stays, with its usn, even when no result rows are written or the result
                // transaction rolls back.
                long searchId = db.insert("search_definitions", null, values);
                List<SearchResult> evernoteSearchResults = searchResults.getResults();
                if (evernoteSearchResults != null && evernoteSearchResults.size() > 0) {
                    db.beginTransaction();
                    try {
                        for (SearchResult esr : evernoteSearchResults) {
                            values.clear();
                            values.put("search_def_id", Long.valueOf(searchId));
                            values.put("guid", esr.getGuid());
                            db.insert("search_results", null, values);
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception ex) {
                        logger.b(ex.toString(), ex);
                    }
                    db.endTransaction();
                    logger.a((Object) new StringBuilder("Retrieved ").append(evernoteSearchResults.size()).append(" results.").append("::searchId=").append(searchId).toString());
                } else {
                    logger.a((Object) "No results found");
                }
                // The broadcast goes out even when there are no results, so listeners stop waiting
                // in both cases.
                context.sendBroadcast(new Intent("com.evernote.action.SEARCH_SUGGESTIONS_RECEIVED").putExtra("SEARCH_QUERY", filterString));
            } finally {
                setLastSearch(null);
            }
        }
    }

    public static LinkedNotebook findLinkedNotebookForNote(Context context, String linkedNoteGuid) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // The subquery maps a note guid to its notebook; no matching note, or a note whose
            // notebook row is missing, gives null.
            cursor = contentResolver.query(LinkedNotebooks.linkedNotebooksUri, SyncService.linkedNotebookColumns, "guid=(SELECT linked_notebook_guid FROM linked_notes WHERE guid=?)", new String[]{linkedNoteGuid}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            LinkedNotebook readLinkedNotebook = SyncService.readLinkedNotebook(cursor);
            return readLinkedNotebook;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static LinkedNotebook getLinkedNotebook(Context context, String guid) {
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            cursor = contentResolver.query(LinkedNotebooks.linkedNotebooksUri, SyncService.linkedNotebookColumns, "guid=?", new String[]{guid}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            LinkedNotebook readLinkedNotebook = SyncService.readLinkedNotebook(cursor);
            return readLinkedNotebook;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns false when the note has no linked notebook row or when any step fails. A revoked
     * share starts a full sync; other errors go through auth handling and a SYNC_ERROR ordered
     * broadcast.
     */
    private boolean downloadLinkedNote(String guid, String path) {
        ResultHolder syncConnection = null;
        LinkedNotebook notebook = findLinkedNotebookForNote(getContext(), guid);
        if (notebook == null) {
            return false;
        }
        try {
            LinkedSession linkedSession = EvernoteService.getSession2(getContext(), this.account).getLinkedNotebookSession2(getContext(), notebook);
            syncConnection = linkedSession.getSyncConnection();
            Note note = linkedSession.getNoteByGuid(syncConnection, guid);
            LinkedNotebookSync linkedNotebookSync = NotebookListAdapter.getNotebookPermissions(getContext(), notebook.getGuid());
            NoteSync.updateLinkedNote(getContext(), guid, note, false, false, notebook.getGuid(), linkedSession, linkedNotebookSync);
            logger.a((Object) new StringBuilder("Updated linked note: ").append(guid).toString());
            // Metadata is updated before the content download, so the content query finds the note
            // row with current values.
            downloadLinkedNoteContent(guid, notebook, path);
            return true;
        } catch (Exception ex) {
            logger.b(new StringBuilder("downloadLinkedNote::Failed to download linked note, guid: ").append(guid).toString(), ex);
            logger.d(new StringBuilder("Linked notebook, ").append(notebook.getGuid()).append(" is no longer shared.").toString(), ex);
            if (SyncService.isLinkedNotebookRevoked2(ex)) {
                SyncService.startSync(Evernote.getAppContext(), (SyncService.SyncOptions) null);
            } else {
                SyncService.handleAuthError2(getContext(), this.account, ex);
                Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
                intent.putExtra("type", ex.getClass().getName());
                intent.putExtra("message", ex.getMessage());
                getContext().sendOrderedBroadcast(intent, null);
            }
            return false;
        } finally {
            // The sync connection is flushed on every exit path once it exists.
            if (syncConnection != null) {
                syncConnection.flush();
            }
        }
    }

    private boolean downloadNote(String guid, String path) {
        ResultHolder holder = null;
        try {
            boolean offlineSearch = SearchUtils.isOfflineSearchEnabled(getContext());
            // Indexing is paused while the note is written. On an exception the resume intent is
            // never sent, so indexing stays paused after a failure.
            if (offlineSearch) {
                getContext().startService(new Intent("com.evernote.action.PAUSE_SEARCH_INDEXING").setClass(getContext(), EvernoteService.class));
            }
            EvernoteSession session = EvernoteService.getSession2(getContext(), this.account);
            holder = session.getSyncConnection();
            Note note = session.getNoteByGuid(holder, guid);
            NoteSync.updateNote2(getContext(), guid, note, false, false, true, session, holder);
            logger.a((Object) new StringBuilder("Updated note: ").append(guid).toString());
            downloadNoteContent(guid, path);
            if (offlineSearch) {
                getContext().startService(new Intent("com.evernote.action.RESUME_SEARCH_INDEXING").setClass(getContext(), EvernoteService.class));
            }
            return true;
        } catch (Exception ex) {
            logger.b(new StringBuilder("Failed to download note, guid: ").append(guid).toString(), ex);
            SyncService.handleAuthError2(getContext(), this.account, ex);
            Intent intent = new Intent("com.evernote.action.SYNC_ERROR");
            intent.putExtra("type", ex.getClass().getName());
            intent.putExtra("message", ex.getMessage());
            getContext().sendOrderedBroadcast(intent, null);
            return false;
        } finally {
            if (holder != null) {
                holder.flush();
            }
        }
    }

    private void downloadLinkedNoteContent(String guid, LinkedNotebook linkedNotebook, String path) throws IOException {
        Cursor cursor = query(LinkedNotes.linkedNotesUri, linkedNoteColumns, "guid=?", new String[]{guid}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    syncLinkedNoteContent(cursor, linkedNotebook, path);
                }
            } finally {
                cursor.close();
            }
        }
    }

    private void downloadNoteContent(String guid, String path) throws IOException {
        Cursor cursor = query(Notes.notesUri, noteColumns, "guid=?", new String[]{guid}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    syncNoteContent(cursor, path);
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Reads the cursor by position: 0 guid, 1 usn, 2 cached, 3 length, 4 title. The column array
     * passed to the query must keep this order.
     */
    private void syncLinkedNoteContent(Cursor lCursor, LinkedNotebook linkedNotebook, String path) throws IOException {
        try {
            ContentResolver contentResolver = getContext().getContentResolver();
            String guid = lCursor.getString(0);
            boolean cached = lCursor.getInt(2) > 0;
            String title = lCursor.getString(4);
            int usn = lCursor.getInt(1);
            int length = lCursor.getInt(3);
            logger.a((Object) new StringBuilder("Syncing note content: ").append(guid).append("of length: ").append(length).toString());
            // A cached row returns at once without checking that the file at path exists.
            if (cached) {
                logger.a((Object) new StringBuilder("Content file is cached: ").append(path).toString());
                return;
            }
            initFromContext(getContext());
            // The old content file is deleted before the download, so a failed download leaves no
            // stale content at this path; the result of delete is only logged, and false (no file
            // there) is not an error.
            File noteFile = new File(getNoteContentPath(this.account.userId, guid, true, false));
            boolean deleted = noteFile.delete();
            logger.d(new StringBuilder("Deleted old content:").append(deleted).toString());
            FileOutputStream fo = null;
            BufferedOutputStream bo = null;
            boolean failed = false;
            try {
                LinkedSession linkedSession = EvernoteService.getSession2(getContext(), this.account).getLinkedNotebookSession2(getContext(), linkedNotebook);
                fo = new FileOutputStream(path);
                bo = new BufferedOutputStream(fo);
                linkedSession.writeNoteEnml(guid, bo);
                logger.a((Object) new StringBuilder("Download linked content: wrote file: ").append(path).toString());
                // The cached flag is set only after writeNoteEnml returns without throwing; a
                // later call then skips the download at the cached check.
                ContentValues valuesx = new ContentValues();
                valuesx.put("cached", Boolean.valueOf(true));
                contentResolver.update(LinkedNotes.linkedNotesUri, valuesx, "guid=?", new String[]{guid});
                Intent intent = new Intent("com.evernote.action.CONTENT_DONE");
                intent.putExtra("guid", guid);
                intent.putExtra("title", title);
                intent.putExtra("usn", usn);
                // index is 1-based: a cursor at position 0 of 5 rows reports index 1, count 5.
                intent.putExtra("index", lCursor.getPosition() + 1);
                intent.putExtra("count", lCursor.getCount());
                getContext().sendOrderedBroadcast(intent, null);
            } catch (Exception e) {
                logger.d(new StringBuilder("Linked notebook, ").append(linkedNotebook.getGuid()).append(" is no longer shared.").toString(), e);
                if (SyncService.isLinkedNotebookRevoked2(e)) {
                    SyncService.startSync(Evernote.getAppContext(), (SyncService.SyncOptions) null);
                }
                failed = true;
                throw e;
            } finally {
                // On success and on failure the buffered bytes are flushed and fsynced before
                // close, so a file that is kept is fully on disk before the cached flag is relied
                // on.
                if (fo != null) {
                    bo.flush();
                    fo.getFD().sync();
                    fo.close();
                }
                // a failed download must not leave a partial file behind
                if (failed) {
                    FileUtils2.deleteQuietly(new File(path));
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, is rethrown unchanged through sneakyThrow, so callers
            // may see exceptions that the throws clause does not list.
            throw sneakyThrow(thrown);
        }
    }

    private void syncNoteContent(Cursor lCursor, String path) throws IOException {
        try {
            ContentResolver contentResolver = getContext().getContentResolver();
            String guid = lCursor.getString(0);
            boolean cached = lCursor.getInt(2) > 0;
            String title = lCursor.getString(4);
            int usn = lCursor.getInt(1);
            int length = lCursor.getInt(3);
            logger.a((Object) new StringBuilder("Syncing note content: ").append(guid).append("of length: ").append(length).toString());
            if (cached) {
                logger.a((Object) new StringBuilder("Content file is cached: ").append(path).toString());
                return;
            }
            initFromContext(getContext());
            File noteFile = new File(getNoteContentPath(this.account.userId, guid, false, false));
            boolean deleted = noteFile.delete();
            logger.d(new StringBuilder("Deleted old content:").append(deleted).toString());
            FileOutputStream fo = null;
            BufferedOutputStream bo = null;
            boolean failed = false;
            try {
                EvernoteSession session = EvernoteService.getSession2(getContext(), this.account);
                fo = new FileOutputStream(path);
                bo = new BufferedOutputStream(fo);
                session.writeNoteEnml(guid, bo);
                // The stream is flushed, synced to disk and closed before the snippet is read, so
                // the snippet comes from the complete file; fo is set to null so the finally block
                // does not flush or close it a second time.
                bo.flush();
                fo.getFD().sync();
                fo.close();
                fo = null;
                String snippet = NoteGroupCursor.getNoteSnippet(getContext(), guid, false);
                if (snippet != null) {
                    ContentValues values = new ContentValues();
                    values.put("snippet", snippet);
                    // Upsert of the snippet row: update first, and insert with note_guid only when
                    // no row matched, so each note keeps at most one snippet row written by this
                    // path.
                    if (getContext().getContentResolver().update(SnippetUris.snippets, values, "note_guid=?", new String[]{guid}) == 0) {
                        values.put("note_guid", guid);
                        getContext().getContentResolver().insert(SnippetUris.snippets, values);
                    }
                }
                logger.a((Object) new StringBuilder("Download content: wrote content file: ").append(path).toString());
                ContentValues valuesx = new ContentValues();
                valuesx.put("cached", Boolean.valueOf(true));
                contentResolver.update(Notes.notesUri, valuesx, "guid=?", new String[]{guid});
                Intent intent = new Intent("com.evernote.action.CONTENT_DONE");
                intent.putExtra("guid", guid);
                intent.putExtra("title", title);
                intent.putExtra("usn", usn);
                intent.putExtra("index", lCursor.getPosition() + 1);
                intent.putExtra("count", lCursor.getCount());
                getContext().sendOrderedBroadcast(intent, null);
            } catch (Exception e) {
                failed = true;
                throw e;
            } finally {
                if (fo != null) {
                    bo.flush();
                    fo.getFD().sync();
                    fo.close();
                }
                if (failed) {
                    FileUtils2.deleteQuietly(noteFile);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void downloadResourcesByHashes(String noteGuid, ArrayList<String> hashes) throws Exception {
        Map<String, NamePair> resourcesToFetch = new HashMap<>();
        String placeHolders = buildPlaceholders(hashes);
        // The note guid is inlined with single quotes doubled, and the hashes are bound to the
        // placeholders. Hashes are compared against lower-case hex, so callers must pass
        // lower-case hex strings.
        Cursor resources = query(Resources2.resourcesUri, new String[]{"cached", "hash", "guid", "dirty"}, new StringBuilder("note_guid='").append(String.valueOf(noteGuid).replace("'", "''")).append("' AND lower(hex(hash) ) IN ").append(placeHolders).toString(), hashes.toArray(new String[hashes.size()]), null);
        if (resources != null) {
            try {
                if (resources.moveToFirst()) {
                    while (!resources.isAfterLast()) {
                        String hash = HashUtil.toHex(resources.getBlob(1));
                        boolean cached = resources.getInt(0) > 0;
                        String guid = resources.getString(2);
                        boolean dirty = resources.getInt(3) != 0;
                        if (!dirty && !cached) {
                            String path;
                            String notePath = getNotePath2(this.account.userId, noteGuid, false, false);
                            String fileName = getDatFileName(hash);
                            // A file under the /draft/ folder takes the place of the normal path;
                            // a resource is queued only when the chosen file does not exist yet.
                            if (new File(new StringBuilder(String.valueOf(notePath)).append("/draft/").append(fileName).toString()).exists()) {
                                path = new StringBuilder(String.valueOf(notePath)).append("/draft/").append(fileName).toString();
                            } else {
                                path = new StringBuilder(String.valueOf(notePath)).append("/").append(fileName).toString();
                            }
                            if (path != null && !new File(path).exists()) {
                                resourcesToFetch.put(hash, new NamePair(guid, path));
                            }
                        }
                        resources.moveToNext();
                    }
                }
                hashes.size();
                // Downloads follow the order of the caller's hash list. A hash with no row, or one
                // that is dirty, cached or already on disk, is skipped.
                for (String hash2 : hashes) {
                    NamePair np = resourcesToFetch.get(hash2);
                    if (np != null) {
                        String file_path = np.value;
                        String resGuid = np.name;
                        downloadResource(resGuid, file_path, false);
                    }
                }
            } finally {
                resources.close();
                // The caller's list is cleared in every case once a cursor was returned, even when
                // a download throws; when the query returns null the list is left as is.
                hashes.clear();
            }
        }
    }

    /**
     * Builds an IN list with one placeholder per argument: 3 arguments give "(?,?,?)", and an
     * empty list gives "()".
     */
    private static String buildPlaceholders(List<String> arguments) {
        int argCount = arguments.size();
        StringBuilder out = new StringBuilder();
        out.append('(');
        if (argCount > 0) {
            out.append('?');
        }
        for (int i = 1; i < argCount; i++) {
            out.append(",?");
        }
        out.append(')');
        return out.toString();
    }

    private void downloadResourceIfNeeded2(String guid, String path) throws IOException {
        Cursor resource = null;
        try {
            resource = query(LinkedResources.linkedResourcesUri, new String[]{"note_guid", "cached", "dirty"}, "guid=?", new String[]{guid}, null);
            if (resource == null || !resource.moveToFirst()) {
                logger.b(new StringBuilder("Couldn't find resource with guid=").append(guid).append(" in DB").toString());
                return;
            }
            // A dirty resource has local changes, so the local copy is used and never overwritten
            // by a download.
            if (resource.getInt(2) > 0) {
                logger.a((Object) "downloadResourceIfNeeded() resource is dirty-use local");
                return;
            }
            boolean cached = resource.getInt(1) > 0;
            // A download runs when the file is missing or the row is not marked cached, so a file
            // that exists without the cached flag is fetched again.
            if (!new File(path).exists() || !cached) {
                logger.a((Object) new StringBuilder("Syncing resource: ").append(guid).append("...").toString());
                // Called for its effect on the note folder before writing into it; the returned
                // path is not used.
                getNotePath2(this.account.userId, resource.getString(0), true, true);
                downloadLinkedResource(resource.getString(0), guid, path);
            }
        } finally {
            if (resource != null) {
                resource.close();
            }
        }
    }

    private void downloadResourceByGuid(String guid, String path) throws Exception {
        Cursor resource = null;
        try {
            resource = query(Resources2.resourcesUri, new String[]{"cached", "guid", "note_guid", "has_recognition", "reco_cached", "dirty"}, "guid=?", new String[]{guid}, null);
            if (resource == null || !resource.moveToFirst()) {
                logger.b(new StringBuilder("Couldn't find resource with guid=").append(guid).append(" in DB").toString());
                return;
            }
            if (resource.getInt(5) > 0) {
                logger.a((Object) "downloadResourceIfNeeded() resource is dirty-use local");
                return;
            }
            // The cached column is looked up by name here, while the other columns are read by
            // position in the projection.
            boolean cached = resource.getInt(resource.getColumnIndex("cached")) > 0;
            if (!new File(path).exists() || !cached) {
                logger.a((Object) new StringBuilder("Syncing resource: ").append(guid).append("...").toString());
                getNotePath2(this.account.userId, resource.getString(2), false, true);
                boolean offlineSearch = SearchUtils.isOfflineSearchEnabled(getContext());
                // As in downloadNote, indexing is paused around the download, and an exception
                // skips the resume.
                if (offlineSearch) {
                    getContext().startService(new Intent("com.evernote.action.PAUSE_SEARCH_INDEXING").setClass(getContext(), EvernoteService.class));
                }
                downloadResource(resource.getString(1), path, true);
                if (offlineSearch) {
                    getContext().startService(new Intent("com.evernote.action.RESUME_SEARCH_INDEXING").setClass(getContext(), EvernoteService.class));
                }
            }
        } finally {
            if (resource != null) {
                resource.close();
            }
        }
    }

    private void downloadResourceByNoteHash(String noteGuid, String hash, String path) throws Exception {
        Cursor resource = null;
        try {
            resource = query(Resources2.resourcesUri, new String[]{"cached", "guid", "dirty"}, "note_guid=? AND lower(hex(hash)) =?", new String[]{noteGuid, hash}, null);
            if (resource == null || !resource.moveToFirst()) {
                logger.b(new StringBuilder("Couldn't find resource with note guid=").append(noteGuid).append(" hash=").append(hash).append(" in DB").toString());
                return;
            }
            if (resource.getInt(2) > 0) {
                logger.a((Object) "downloadResourceIfNeeded() resource is dirty-use local");
                return;
            }
            boolean cached = resource.getInt(0) > 0;
            if (!new File(path).exists() || !cached) {
                logger.a((Object) new StringBuilder("Syncing resource, noteguid: ").append(noteGuid).append(", hash: ").append(hash).append("...").toString());
                getNotePath2(this.account.userId, noteGuid, false, true);
                downloadResource(resource.getString(1), path, true);
            }
        } finally {
            if (resource != null) {
                resource.close();
            }
        }
    }

    private void downloadLinkedResourceByNoteHash(String noteGuid, String hash, String path) throws IOException {
        Cursor resource = null;
        try {
            resource = query(LinkedResources.linkedResourcesUri, new String[]{"cached", "guid", "dirty"}, "note_guid=? AND lower(hex(hash)) =?", new String[]{noteGuid, hash}, null);
            if (resource == null || !resource.moveToFirst()) {
                logger.b(new StringBuilder("Couldn't find resource with note guid=").append(noteGuid).append(" hash=").append(hash).append(" in DB").toString());
                return;
            }
            if (resource.getInt(2) > 0) {
                logger.a((Object) "downloadResourceIfNeeded() resource is dirty-use local");
                return;
            }
            boolean cached = resource.getInt(0) > 0;
            if (!new File(path).exists() || !cached) {
                logger.a((Object) new StringBuilder("Syncing linked resource, noteguid: ").append(noteGuid).append(", hash: ").append(hash).append("...").toString());
                getNotePath2(this.account.userId, noteGuid, true, true);
                downloadLinkedResource(noteGuid, resource.getString(1), path);
            }
        } finally {
            if (resource != null) {
                resource.close();
            }
        }
    }
}
