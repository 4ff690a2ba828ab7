package com.evernote.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.PowerManager;

import com.evernote.Evernote;
import com.evernote.api.notestore.NoteMetadata;
import com.evernote.api.notestore.NotesSearchResult;
import com.evernote.api.type.LinkedNotebook;
import com.evernote.api.type.NoteSortOrder;
import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.client.LinkedSession;
import com.evernote.client.LinkedNotebookInfo;
import com.evernote.client.ResultHolder;
import com.evernote.client.SyncService;
import com.evernote.client.download.ContentTransfer;
import com.evernote.client.download.DownloadManager;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Resources2;
import com.evernote.search.SearchIndexHelper;
import com.evernote.ui.helper.NotebookListAdapter;
import com.evernote.util.FileUtils2;
import com.evernote.util.NotificationUtil;
import com.evernote.util.SearchUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * EvernoteProvider is a {@code ContentProvider} that
 * exposes local and remote data to the public ContentProvider
 * interface.
 */
public class EvernoteProvider extends ContentProvider
{
    static org.a.a.m logger;
    protected static final EvernoteUriMatcher uriMatcher = new EvernoteUriMatcher();
    public static String sharedValue;
    SQLiteOpenHelper dbHelper;
    AccountInfo account = null;

    /**
     * Downloads the data of a linked notebook resource into destFile.
     */
    private void downloadLinkedResource(String guid, String hash, final String destFile)
            throws IOException {
        LinkedNotebook linkedNotebook = findLinkedNotebookForNote(getContext(), guid);
        if (null == linkedNotebook) {
            throw new IOException("Cannot find linked notebook for note, guid: " + guid);
        }

        final ContentResolver cr = getContext().getContentResolver();

        initFromContext(getContext());
        boolean failure = false;
        FileOutputStream out = null;
        BufferedOutputStream bos = null;
        PowerManager.WakeLock wl = null;

        try {
            EvernoteSession session = EvernoteService.getSession(getContext(), account);
            LinkedSession linkedSession = session.getLinkedSession(getContext(), linkedNotebook);
            out = new FileOutputStream(destFile);
            bos = new BufferedOutputStream(out);

            PowerManager pm = (PowerManager)getContext().getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SyncService");
            wl.acquire();

            linkedSession.writeResourceData(hash, bos);
            ContentValues cv = new ContentValues();
            // mark as cached
            cv.put("cached", true);

            cr.update(LinkedResources.CONTENT_URI, cv, "guid=?", new String[] { hash });

            Uri.parse(LinkedResources.CONTENT_URI + "/" + hash + "/data");
        } catch (Exception e) {
            // linkedNotebook is non-null here because a null result throws before the try, but
            // every exception is logged as an unshared notebook, not only revocation; a full sync
            // runs only when the error is a revocation.
            logger.d("Linked notebook, " + linkedNotebook.getShareName() + " is no longer shared.", e);
            if (SyncService.isLinkedNotebookRevoked2(e)) {
                SyncService.performSync(Evernote.getAppContext(), (SyncService.SyncOptions)null);
            }
            failure = true;
            throw e;
        } finally {
            // Cleanup hangs on out being non-null, so if the session or stream setup throws first,
            // the wake lock (not yet acquired) and the file are left alone; once out exists, a
            // failed download deletes the partial file and the wake lock is released.
            if (out != null) {
                bos.flush();
                out.getFD().sync();
                out.close();
                if (failure) {
                    FileUtils2.deleteQuietly(new File(destFile));
                }
                if (wl != null) {
                    wl.release();
                }
            }
        }
        logger.a((Object) ("Wrote resource file: " + destFile));
    }

    /*
     * Download a resource's recognition data. The resource is looked up by
     * note guid and hash.
     */
    public static void downloadRecoData2(Context context, AccountInfo account, String noteGuid,
            String hash, final String destFile) throws IOException {
        String resGuid = null;

        logger.a((Object) ("downloadRecoData()::noteGuid=" + noteGuid + "::path=" + destFile));

        initFromContext(context);

        int reco_type = 0;
        Cursor c = null;
        try {
            // Hashes are compared as lowercase hex, so the caller must pass the hash in lowercase
            // hex form; a failed query is ignored and leaves resGuid null, which skips the
            // download.
            c = context
                    .getContentResolver().query(Resources2.CONTENT_URI,
                            new String[] { "guid", "mime", "has_recognition", "length" },
                            "note_guid=? AND lower(hex(hash)) =?",
                            new String[] { noteGuid, hash }, null);

            if (null != c && c.moveToFirst()) {
                resGuid = c.getString(0);
                reco_type = c.getInt(2);
            }
        } catch (Exception e) {
            // ignore here
        } finally {
            if (null != c) {
                c.close();
            }
        }

        if (null != resGuid) {
            // types 2 and 4 are only fetched when offline search is enabled
            if (reco_type != 0 && (reco_type != 2 && reco_type != 4
                    || SearchUtils.isOfflineSearchEnabled(context))) {
                // Type 4 is skipped for accounts with normal privilege, so only higher-privilege
                // accounts download search text.
                if (account.isNormalPrivilege() && reco_type == 4) {
                    logger.a((Object) "downloadRecoData()::free user, skipping document search");
                } else {
                    FileOutputStream out = null;
                    BufferedOutputStream bos = null;
                    ResultHolder rh = null;
                    boolean failure = false;
                    try {
                        prepareNoteDownload(account.accountId, noteGuid, false, true);
                        out = new FileOutputStream(destFile);
                        EvernoteSession session = EvernoteService.getSession(context, account);
                        rh = session.getSyncConnection();
                        if (reco_type == 1) {
                            out.write(session.getResourceRecognition2(rh, resGuid));
                        } else if (reco_type == 2) {
                            bos = new BufferedOutputStream(out);
                            session.getResourceAlternateData(resGuid, bos);
                        } else if (reco_type == 4) {
                            out.write(session.getResourceSearchText2(rh, resGuid));
                        } else {
                            // An unknown type returns after the file is already opened; the
                            // finally block still syncs and closes it, and failure stays false, so
                            // an empty file is kept.
                            return;
                        }
                        ContentValues cv = new ContentValues();
                        // mark as cached
                        cv.put("reco_cached", true);
                        ContentResolver cr = context.getContentResolver();
                        Uri uri = Resources2.CONTENT_URI;
                        cr.update(uri, cv, "guid =?", new String[] { resGuid });

                        logger.d("downloadedRecoData()::" + destFile);

                    } catch (Exception e) {
                        logger.b("downloadRecoData()::error=", e);
                        failure = true;
                        throw e;
                    } finally {
                        // The connection is flushed before the file is closed, whether the fetch
                        // worked or not.
                        if (rh != null) {
                            rh.flush();
                        }
                        if (out != null) {
                            if (bos != null) {
                                bos.flush();
                            }
                            out.getFD().sync();
                            out.close();
                        }
                        // Only a thrown exception deletes the file; a successful write keeps it
                        // and sets reco_cached on the resource row.
                        if (failure) {
                            FileUtils2.deleteQuietly(new File(destFile));
                        }
                    }
                }
            } else {
                logger.a((Object) "downloadRecoData()::skipping this res");
            }
        }
    }

    /*
     * Download a linked resource's recognition data. The resource is looked up
     * by note guid and hash.
     */
    private void downloadLinkedRecoData2(String noteGuid, String hash, final String destFile)
            throws IOException {
        String resGuid = null;
        FileOutputStream out = null;

        logger.a((Object) ("downloadLinkedRecoData()::noteGuid=" + noteGuid + "::path=" + destFile));

        initFromContext(getContext());

        Cursor c = null;
        try {
            c = query(LinkedResources.CONTENT_URI, new String[] { "guid" },
                    "note_guid=? AND lower(hex(hash)) =?",
                    new String[] { noteGuid, hash }, null);

            if (null != c && c.moveToFirst()) {
                resGuid = c.getString(0);
            }
        } catch (Exception e) {
            // Any query error is treated as no match, so nothing is downloaded and no exception
            // reaches the caller.
            resGuid = null;
        } finally {
            if (null != c) {
                c.close();
            }
        }

        if (null != resGuid) {
            // The notebook lookup happens only after a matching resource row is found; a missing
            // notebook throws IOException instead of writing an empty file.
            LinkedNotebook linkedNotebook = findLinkedNotebookForNote(getContext(), noteGuid);
            if (null == linkedNotebook) {
                throw new IOException("Cannot find linked notebook for note, guid: " + noteGuid);
            }

            ResultHolder rh = null;
            try {
                prepareNoteDownload(account.accountId, noteGuid, true, true);
                out = new FileOutputStream(destFile);
                EvernoteSession session = EvernoteService.getSession(getContext(), account);
                LinkedSession linkedSession = session.getLinkedSession(getContext(), linkedNotebook);
                rh = linkedSession.getSyncConnection();
                byte[] data = linkedSession.getResourceRecognition2(rh, resGuid);
                out.write(data);
                logger.d("downloadedLinkedRecoData()::" + destFile);
            } catch (Exception e) {
                logger.b("Linked notebook, " + linkedNotebook.getShareName() + " is no longer shared.", e);
                if (SyncService.isLinkedNotebookRevoked2(e)) {
                    SyncService.performSync(Evernote.getAppContext(), (SyncService.SyncOptions)null);
                }
                throw e;
            } finally {
                if (null != rh) {
                    rh.flush();
                }
                // This path never deletes a partial file on failure and never calls sync on the
                // descriptor, unlike the other download methods.
                if (null != out) {
                    out.close();
                }
            }
        }
    }

    /*
     * Download a resource's data, either right away or through a callback.
     */
    private void downloadResource(String resGuid, String destination, boolean isLinked)
            throws Exception {
        initFromContext(getContext());

        Uri uri = Uri.parse(Resources2.CONTENT_URI + "/" + resGuid + "/data");

        EvernoteSession session = EvernoteService.getSession(getContext(), AccountManager2.getInstance().getAccount());
        ContentTransfer transfer = DownloadManager.getTransfer();
        String url = session.getResourceUrl(resGuid);
        long requestTime = System.nanoTime();

        if (isLinked) {
            transfer.startTransfer(Uri.parse(url), destination);
            System.nanoTime();
            // Linked resources are marked cached right after startTransfer returns; non-linked
            // ones are resumed with a callback that receives the URL, request time, guid and data
            // URI.
            markResourceCached(resGuid, dbHelper, getContext());
        } else {
            transfer.resumeTransfer(Uri.parse(url), destination, new ResourceDownloadCallback(this, url,
                    requestTime, resGuid, uri), null);
        }
    }

    public static void markResourceCached(String resGuid, SQLiteOpenHelper dbHelper, Context context)
    {
        ContentValues cv = new ContentValues();
        cv.put("cached", true);
        // mark as cached
        if (dbHelper.getWritableDatabase().update("resources", cv,
                "guid=?", new String[] { resGuid }) > 0) {
            notifyUriChanged(Resources2.CONTENT_URI, context);
        }
        NotificationUtil.update(context, 6);
    }

    private static Cursor searchInBusiness(Context context, AccountInfo account, String query,
            String[] projection, String selection, String[] selectionArgs, String sortOrder,
            String limit, SQLiteDatabase sdb)
    {
        // All search-cache reads and writes share SearchIndexHelper.lock, so two searches never
        // insert definitions or results at the same time.
        synchronized (SearchIndexHelper.lock)
        {
            Cursor c = null;

            logger.d("searchInBusiness for: " + query);

            Long searchDefinitionId = null;
            // Only definitions with usn above 0 are reused, so date-qualified searches, stored
            // with usn 0, always go to the network.
            Cursor lastSearch = sdb.query("search_definitions", new String[] {
                    "_id", "usn"
            },
                    "grammar=? AND type=? AND linked_notebook_guid =? AND usn >?",
                    new String[] {
                            query, String.valueOf(0),
                            "LINKED_NOTEBOOK_GUID_BUSINESS", String.valueOf(0)
                    },
                    null, null, null);
            if (lastSearch != null) {
                try {
                    if (lastSearch.moveToFirst()) {
                        int idIndex = lastSearch.getColumnIndex("_id");
                        int usnIndex = lastSearch.getColumnIndex("usn");
                        searchDefinitionId = lastSearch.getLong(idIndex);
                        lastSearch.getInt(usnIndex);
                    }
                } finally {
                    lastSearch.close();
                }
            }

            // Pages are fetched until start reaches the server total; each pass moves start
            // forward by the notes returned, for example 50 then 100 when the total is 120.
            if (searchDefinitionId == null) {
                int start = 0;
                int total = 0;
                do {
                    NotesSearchResult searchResult = SearchUtils.searchNetwork(context,
                            account, NoteSortOrder.RELEVANCE.getValue(), start, query, null, true);

                    // A failed page returns null even after earlier pages were inserted, which
                    // leaves a partial result set under the new definition.
                    if (null == searchResult) {
                        // must have failed for some reason
                        return null;
                    }

                    ContentValues values = new ContentValues();

                    // only update search definition once (the first time)
                    if (start == 0) {
                        List listMatches = searchResult.getSearchedWords();
                        StringBuilder formatted = null;
                        if (listMatches != null && listMatches.size() > 0) {
                            formatted = new StringBuilder();
                            formatted.append((String)listMatches.get(0));
                            for (int i = 1; i < listMatches.size(); i++) {
                                formatted.append("\n" + (String)listMatches.get(i));
                            }
                        }

                        values.put("grammar", query);
                        values.put("type", 0);
                        // queries with a date qualifier are stored with USN 0,
                        // so they are never taken from the cache
                        if (!SearchUtils.hasDateQualifier(query)) {
                            values.put("usn", 1);
                        } else {
                            values.put("usn", 0);
                        }
                        values.put("linked_notebook_guid", "LINKED_NOTEBOOK_GUID_BUSINESS");
                        if (formatted != null) {
                            values.put("words", formatted.toString());
                        }
                        // The definition is inserted only for the first page, and its id links
                        // every later result row.
                        searchDefinitionId = sdb.insert("search_definitions", null, values);
                    }

                    int results = (searchResult.getNotes() == null ? 0 : searchResult.getNotes().size());
                    start += results;
                    total = searchResult.getTotalNotes();

                    List<NoteMetadata> searchResults = searchResult.getNotes();
                    // Each page is inserted in its own transaction; if an insert throws, the page
                    // is rolled back but the loop carries on.
                    if (searchResults != null && searchResults.size() > 0) {
                        sdb.beginTransaction();
                        try {
                            // insert results into db
                            for (NoteMetadata searchResultItem : searchResults) {
                                searchResultItem.getUpdateSequenceNum();
                                // search result related to SearchResults
                                values.clear();
                                values.put("search_def_id", searchDefinitionId);
                                values.put("guid", searchResultItem.getGuid());
                                sdb.insert("search_results", null, values);
                            }
                            sdb.setTransactionSuccessful(); // Commit changes
                        } catch (Exception ex) {
                            logger.b(ex.toString(), ex);
                        }
                        sdb.endTransaction();
                    }
                } while (start < total);

                logger.d("searchInBusiness()::Retrieved " + total + " results.");
            } else {
                logger.d("Using cached search results.");
            }
            // generate a query based on the initial query
            String resultsQuery = "SELECT guid FROM search_results WHERE search_def_id='"
                    + searchDefinitionId + "'";
            // append to user's original query
            if (selection == null) {
                selection = "linked_notes.guid IN (" + resultsQuery + ") AND linked_notes.is_active=1 ";
            } else {
                selection += " AND linked_notes.guid IN (" + resultsQuery + ") AND linked_notes.is_active=1 ";
            }

            NotesQueryInfo info;
            String table = "linked_notes";
            String groupBy = null;
            // With a null projection the query uses linked_notes with no grouping; otherwise
            // buildNotesProjection may change the table and add a GROUP BY.
            if (projection != null) {
                info = buildNotesProjection(null, projection, true);
                projection = info.projection;
                groupBy = info.groupBy;
                if (info.table != null) {
                    table = info.table;
                }
            }
            c = sdb.query(table, projection, selection,
                    selectionArgs, groupBy, null, sortOrder, limit);

            if (c != null) {
                logger.d("Found " + c.getCount() + " local results.");
            }
            return c;
        }
    }

    private static Cursor searchLinkedNotebookNotes(Context context,
            AccountInfo account, String query,
            String[] projection, String selection, String[] selectionArgs,
            String sortOrder, String limit, String linkedNotebookGuid,
            SQLiteDatabase sdb) {
        synchronized (SearchIndexHelper.lock) {
            logger.d("searchInLinkedNotebook()::linked Searching for: " + query);

            Long searchDefinitionId = null;
            int usn = 0;
            int startIndex = 0;
            // A cached definition is reused only if its usn is above 0 and not older than the
            // notebook's usn.
            Cursor lastSearch = sdb.query("search_definitions", new String[] {
                    "_id", "usn"
            },
                    "grammar=? AND type =? AND linked_notebook_guid =? AND usn >?",
                    new String[] {
                            query, String.valueOf(0), linkedNotebookGuid,
                            String.valueOf(0)
                    }, null, null, null);
            if (lastSearch != null) {
                try {
                    if (lastSearch.moveToFirst()) {
                        int idIndex = lastSearch.getColumnIndex("_id");
                        int usnIndex = lastSearch.getColumnIndex("usn");
                        searchDefinitionId = lastSearch.getLong(idIndex);
                        usn = lastSearch.getInt(usnIndex);
                    }
                } finally {
                    lastSearch.close();
                }
            }

            Cursor linkedNotebookCursor = null;
            try {
                linkedNotebookCursor = sdb.query("linked_notebooks",
                        SyncService.linkedNotebookColumns,
                        "guid=?",
                        new String[] {
                            linkedNotebookGuid
                        },
                        null,
                        null,
                        null);

                // An unknown notebook guid returns null before any network search.
                if (linkedNotebookCursor == null || !linkedNotebookCursor.moveToFirst()) {
                    logger.b("Unable to search linkedNotebook (" +
                            linkedNotebookGuid + "): Not found in db");
                    return null;
                }
                // check the local USN vs what is stored
                int localUsn = linkedNotebookCursor.getInt(linkedNotebookCursor
                        .getColumnIndex("usn"));

                // no cached search or the notebook changed since: search over the network
                if (searchDefinitionId == null || localUsn > usn) {
                    int total = 0;

                    LinkedNotebookInfo li = NotebookListAdapter.getLinkedNotebookInfo(context, linkedNotebookGuid);

                    do {
                        NotesSearchResult searchResult =
                                SearchUtils.searchNetwork(context,
                                        account, NoteSortOrder.RELEVANCE.getValue(), startIndex, query, li, false);

                        if (null == searchResult) {
                            // must have failed for some reason
                            return null;
                        }

                        ContentValues values = new ContentValues();

                        // only update search definition once (the first time)
                        if (startIndex == 0) {
                            List listMatches = searchResult.getSearchedWords();
                            StringBuilder formatted = null;
                            if (listMatches != null && listMatches.size() > 0) {
                                formatted = new StringBuilder();
                                formatted.append((String)listMatches.get(0));
                                for (int i = 1; i < listMatches.size(); i++) {
                                    formatted.append("\n" + (String)listMatches.get(i));
                                }
                            }

                            values.put("grammar", query);
                            values.put("type", 0);
                            // queries with a date qualifier are stored with USN 0,
                            // so they are never taken from the cache
                            if (!SearchUtils.hasDateQualifier(query)) {
                                // The definition stores the notebook's usn at search time, so a
                                // later notebook change forces a new search.
                                values.put("usn", localUsn);
                            } else {
                                values.put("usn", 0);
                            }
                            values.put("linked_notebook_guid", linkedNotebookGuid);
                            if (formatted != null) {
                                values.put("words", formatted.toString());
                            }
                            searchDefinitionId =
                                    sdb.insert("search_definitions",
                                            null, values);
                            // usn is reset after the insert so it then tracks the highest note usn
                            // seen in the results.
                            usn = 0;
                        }

                        int results = (searchResult.getNotes() == null ? 0 : searchResult.getNotes().size());
                        startIndex += results;
                        total = searchResult.getTotalNotes();
                        List<NoteMetadata> searchResults = searchResult.getNotes();

                        if (searchResults != null && searchResults.size() > 0) {
                            sdb.beginTransaction();
                            try {
                                // insert results into db
                                for (NoteMetadata searchResultItem : searchResults) {
                                    int noteUsn = searchResultItem.getUpdateSequenceNum();
                                    // Tracks the largest note usn so it can be compared with the
                                    // notebook's usn below.
                                    if (noteUsn > usn) {
                                        usn = noteUsn;
                                    }
                                    // search result related to SearchResults
                                    values.clear();
                                    values.put("search_def_id", searchDefinitionId);
                                    values.put("guid",
                                            searchResultItem.getGuid());
                                    sdb.insert("search_results", null, values);
                                }
                                sdb.setTransactionSuccessful(); // Commit
                                                                // changes
                            } catch (Exception ex) {
                                logger.b(ex.toString(), ex);
                            }
                            sdb.endTransaction();
                        }
                    } while (startIndex < total);
                    logger.d("Retrieved " + total + " results.");
                } else {
                    // the results are cached
                    logger.d("Using cached search results.");
                }

                // if the found notes have a larger USN than the local notebook,
                // then the local notebook is not up to date. Fire
                // off a sync
                if (usn > localUsn) {
                    logger.d("Search has notes that are not up to date.  Starting sync");
                    SyncService.performSync(Evernote.getAppContext(), (SyncService.SyncOptions)null);
                }
            } finally {
                if (linkedNotebookCursor != null) {
                    linkedNotebookCursor.close();
                }
            }

            // generate a query based on the initial query
            String resultsQuery = "SELECT guid FROM search_results WHERE search_def_id='"
                    + searchDefinitionId + "'";

            // append to user's original query
            if (selection == null) {
                // The notebook guid is escaped with sqlEscapeString because it is pasted into the
                // selection, not passed as an argument.
                selection = "linked_notes.guid IN (" + resultsQuery
                        + ") AND linked_notes.is_active=1 AND linked_notes.linked_notebook_guid="
                        + DatabaseUtils.sqlEscapeString(linkedNotebookGuid);
            } else {
                selection += " AND linked_notes.guid IN (" + resultsQuery
                        + ") AND linked_notes.is_active=1 AND linked_notes.linked_notebook_guid="
                        + DatabaseUtils.sqlEscapeString(linkedNotebookGuid);
            }

            NotesQueryInfo info;
            String db = "linked_notes";
            String groupBy = null;
            if (projection != null) {
                info = buildNotesProjection(null, projection, true);
                projection = info.projection;
                groupBy = info.groupBy;
                if (info.table != null) {
                    db = info.table;
                }
            }

            Cursor c = sdb.query(db, projection, selection,
                    selectionArgs, groupBy, null, sortOrder, limit);

            if (c != null) {
                logger.d("Found " + c.getCount() + " local results.");
            }
            return c;
        }
    }

    private String cachedValue;

    /**
     * Reads and writes share this object's monitor, so a reader always sees the latest value set.
     */
    private synchronized String getCachedValue() {
        return cachedValue;
    }

    private synchronized void setCachedValue(String value) {
        cachedValue = value;
    }
}
