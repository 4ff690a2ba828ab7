/*
 * Runs one background pass that brings the keyword search index up to date for the active account,
 * then exits. The pass has three stages in fixed order: rewrite keywords for index rows flagged
 * dirty, insert rows for cached active notes not yet indexed, then insert rows for cached
 * recognized resources not yet indexed. Before each stage and each row it calls checkInterrupted,
 * which ends the run on a stop request or an interrupt, or blocks while another thread holds it
 * paused through pauseIndexing and resumeIndexing. The account's indexing-in-progress flag is
 * raised while work proceeds and cleared on each return path, and reaching the end also marks the
 * account as indexed.
 */
package com.evernote.search;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Process;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Resources;
import com.evernote.publicinterface.SearchIndexUris;
import com.evernote.edam.error.SystemException;
import com.evernote.android.hashing.HashUtil;
import com.evernote.ui.helper.UiHelper;
import com.evernote.util.SneakyThrow;
import com.evernote.util.SystemUtils;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.a.a.m;

public class SearchIndexThread extends Thread
{

    private static final m LOG                         = LoggerFactory.getLogger(SearchIndexThread.class);
    /**
     * Column order matters: the loops read index 0 as the note guid and index 1 as the content id.
     */
    private static final String[] NOTE_CONTENT_PROJECTION   = new String[]{"note_guid", "content_id"};
    private static final String[] NOTE_PROJECTION           = new String[]{"guid", "title"};
    /**
     * Read by position in the resource stage: 0 guid, 1 note_guid, 2 hash blob, 4 has_recognition.
     */
    private static final String[] RESOURCE_PROJECTION       = new String[]{
                                                                            "guid", "note_guid", "hash",
                                                                            "filename", "has_recognition",
                                                                            "length", "mime"};
    private Context                 context                 = null;

    /**
     * Guarded by lock, because pauseIndexing and resumeIndexing run on the caller's thread while
     * waitIfPaused reads it on this thread; unpaused is signalled when it turns false.
     */
    private boolean                 paused                  = false;                   // are we paused
    private ReentrantLock           lock                    = new ReentrantLock();
    private Condition               unpaused                = lock.newCondition();
    private AccountInfo             accountInfo             = null;
    /**
     * Set whenever a row is inserted or updated in this run; logged at the end of the resource
     * stage.
     */
    boolean searchIndexChanged = false;

    /**
     * The account given here is replaced in run by whatever account is active when the run starts.
     */
    public SearchIndexThread(Context context, AccountInfo accountInfo)
    {
        this.context = context;
        this.accountInfo = accountInfo;
        if(this.accountInfo == null)
            SneakyThrow.throwUnchecked(new Throwable("mAccountInfo is null"));
    }

    /**
     * Returns true when the run must end: first if UiHelper reports a stop for this context, then
     * if this thread was interrupted (Thread.interrupted also clears the flag). Otherwise it
     * blocks while paused and returns false; since waitIfPaused re-interrupts the thread when
     * woken by an interrupt, the next call after that returns true.
     */
    private boolean checkInterrupted()
    {
        boolean shouldStop = true;
        if (UiHelper.shouldStop(context)) {
            LOG.info("checkInterruption()");
        } else if (Thread.interrupted()) {
        } else {
            waitIfPaused();
            shouldStop = false;
        }
        return shouldStop;
    }

    private void updateIndexingStatus()
    {
        // run may have found no active account, so the flag is cleared only when one is held.
        if (accountInfo != null) {
            accountInfo.setSearchIndexingInProgress(false);
        }
    }

    private void waitIfPaused()
    {
        lock.lock();
        try {
            // A loop rather than an if, so a spurious wakeup or a resume quickly followed by
            // another pause keeps the thread waiting.
            while (paused) {
                unpaused.await();
                // Marks work in progress again after each wake, matching what resumeIndexing sets.
                accountInfo.setSearchIndexingInProgress(true);
            }
        } catch (InterruptedException ie) {
            // need to exit if we were interrupted while paused.
            LOG.debug("Interrupted while paused");
            // await cleared the interrupt status, so it is set again here for the next
            // checkInterrupted call to see and end the run.
            interrupt();
            return;
        } finally {
            lock.unlock();
        }
    }

    public final boolean isPaused()
    {
        lock.lock();
        try {
            return paused;
        } finally {
            lock.unlock();
        }
    }

    public final void pauseIndexing()
    {
        lock.lock();
        try {
            // Only sets the flag; the thread blocks at its next checkInterrupted, so the row
            // already in progress finishes first.
            paused = true;
            accountInfo.setSearchIndexingInProgress(false);
        } finally {
            lock.unlock();
        }
    }

    public final void resumeIndexing()
    {
        lock.lock();
        try {
            paused = false;
            // Wakes the thread blocked in waitIfPaused; the lock must be held to signal the
            // condition.
            unpaused.signalAll();
            accountInfo.setSearchIndexingInProgress(true);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void run()
    {
        // Lowers priority so indexing yields to foreground work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        LOG.debug("run()+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        // The active account at the start of the run replaces the constructor's account and may be
        // null, which is checked below.
        accountInfo = AccountManager2.getInstance().getActiveAccount();
        if (!SystemUtils.enoughMemoryToContinue(context)){
            updateIndexingStatus();
            return;
        }
        if (checkInterrupted()) {
            LOG.debug("Interrupted at run()");
            updateIndexingStatus();
            return;
        }
        if (!AccountManager2.getInstance().isActiveAccountReady() || accountInfo == null) {
            LOG.info("Keyword Search indexing stopping::Not logged in");
            updateIndexingStatus();
            return;
        }
        // startTime is reset after each timed step so each log shows that step alone;
        // totalStartTime spans the whole run.
        long startTime = System.currentTimeMillis(), timer = 0;
        long totalStartTime = startTime;
        accountInfo.setSearchIndexingInProgress(true);

        ContentResolver cr = context.getContentResolver();
        Cursor dirtySearchInd = null;
        try {
            // select note_guid, content_id from search_index where dirty match '1'
            String dirtyQuery = "dirty MATCH " + DatabaseUtils.sqlEscapeString(String.valueOf(1));
            dirtySearchInd = cr.query(SearchIndexUris.uri, NOTE_CONTENT_PROJECTION, dirtyQuery, null, "note_guid");
            if (dirtySearchInd != null) {
                LOG.debug("dirtySearchInd::count=" + dirtySearchInd.getCount());
            }
            timer = System.currentTimeMillis() - startTime;
            LOG.info("dirtySearchInd query done in=" + timer + "ms");
            
            startTime = System.currentTimeMillis();
            /*** move to first */
            if (dirtySearchInd != null && dirtySearchInd.moveToFirst()) {
                do {
                    if (checkInterrupted()) {
                        LOG.debug("Interrupted at dirtySearchInd");
                        updateIndexingStatus();
                        return;
                    }

                    ContentValues contentValues = new ContentValues();
                    // dirty is reset in the same update that writes the rebuilt keywords, so a
                    // written row is not selected again by a later run.
                    contentValues.put("dirty", 0);

                    try {
                        // content_id selects how keywords are rebuilt: "enml" reads the note body,
                        // "meta" the note's metadata keywords, and any other value is taken as a
                        // resource id and passed to getRecognitionKeywords.
                        if ("enml".equals(dirtySearchInd.getString(1))) {
                            String guid = dirtySearchInd.getString(0);
                            StringBuilder noteContents = SearchIndexHelper.readNoteContent(context, guid);
                            contentValues.put("keywords", noteContents.toString());
                        } else if ("meta".equals(dirtySearchInd.getString(1))) {
                            String guid = dirtySearchInd.getString(0);
                            StringBuilder noteMetaKeywords = null;
                            noteMetaKeywords = SearchIndexHelper.getNoteKeywords(context, guid);
                            contentValues.put("keywords", noteMetaKeywords.toString());
                        } else {
                            // Checked before each resource row; when memory is short the run ends
                            // here without marking the account indexed.
                            if (!SystemUtils.enoughMemoryToContinue(context)){
                                updateIndexingStatus();
                                return;
                            }
                            StringBuilder resKeywords = SearchIndexHelper.getRecognitionKeywords(context, accountInfo, dirtySearchInd.getString(1));
                            contentValues.put("keywords", resKeywords.toString());
                        }

                        if (contentValues.getAsString("keywords") != null) {
                            // Both values are escaped and joined so only the row for this note and
                            // content id is rewritten.
                            String whereClause = "note_guid = " + DatabaseUtils.sqlEscapeString(dirtySearchInd.getString(0)) +
                                    " AND "
                                    + "content_id = " + DatabaseUtils.sqlEscapeString(dirtySearchInd.getString(1));
                            // Update Search_index table
                            cr.update(SearchIndexUris.uri, contentValues, whereClause, null);
                            searchIndexChanged = true;
                        }
                    } catch (OutOfMemoryError e) {
                    } catch (Exception e) {
                        // A failure on one row is logged and the loop moves on to the next row.
                        LOG.error("dirtySearchInd" + e.toString(), e);
                    }

                } while (dirtySearchInd.moveToNext());

                timer = System.currentTimeMillis() - startTime;
                LOG.info("dirtySearchInd update done in=" + timer + "ms");
                startTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            LOG.error("dirtySearchInd" + e.toString(), e);
        } finally {
            if (dirtySearchInd != null) {
                dirtySearchInd.close();
            }
        }

        if (checkInterrupted()) {
            LOG.debug("Interrupted after dirtySearchInd");
            updateIndexingStatus();
            return;
        }

        /*** Indexing Notes */
        Cursor cachedNotesCursor = null;
        try {
            // Picks notes that are active and cached and have no search_index row of any kind, so
            // each note gets its first row only once; insertNoteIndex receives the title (column
            // 1) before the guid (column 0).
            cachedNotesCursor = cr.query(Notes.notesUri, NOTE_PROJECTION, "is_active"
                    + " = ? AND " + "cached" +
                    " = ? AND " +
                    "guid" +
                    " NOT IN (select " + "note_guid" + " from " + "search_index" + " )",
                    new String[]{String.valueOf(1), String.valueOf(1)}, null);
            if (cachedNotesCursor != null) {
                LOG.debug("cachedNotesCursor::count=" + cachedNotesCursor.getCount());
            }
            timer = System.currentTimeMillis() - startTime;
            LOG.info("cachedNotesCursor query done in=" + timer + "ms");
            startTime = System.currentTimeMillis();
            if (cachedNotesCursor != null && cachedNotesCursor.moveToFirst()) {
                do {
                    if (checkInterrupted()) {
                        LOG.debug("cachedNotesCursor is interrupted");
                        updateIndexingStatus();
                        return;
                    }
                    // insert new row into search_index
                    SearchIndexHelper.insertNoteIndex(context, cachedNotesCursor.getString(1), cachedNotesCursor.getString(0));
                    searchIndexChanged = true;
                } while (cachedNotesCursor.moveToNext());

                timer = System.currentTimeMillis() - startTime;
                LOG.info("cachedNotesCursor update done in=" + timer + "ms");
                startTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            LOG.error("cachedNotesCursor" + e.toString(), e);
        } finally {
            if (cachedNotesCursor != null) {
                cachedNotesCursor.close();
            }
        }
        /*** Indexing Notes ends */

        if (checkInterrupted()) {
            LOG.debug("Interrupted before reading resources");
            updateIndexingStatus();
            return;
        }
        Cursor cachedResCursor = null;
        try {
            // has_recognition values 1 and 2 are always indexed; 4 is added only when the account
            // is above normal privilege.
            String qualifier = "cached" + " =? AND " + "has_recognition" + " IN (" + "1";
            if (!accountInfo.isNormalPrivilege()) {
                qualifier += " , " + "2" + " , " + "4";
            } else {
                qualifier += " , " + "2";
            }
            // For a normal-privilege account the finished clause reads "cached =? AND
            // has_recognition IN (1 , 2 ) AND dirty =? AND guid NOT IN (select content_id from
            // search_index where content_id <> 'enml' AND content_id <> 'meta' )", with 1 and 0
            // bound in that order.
            qualifier += " ) AND "
                    + "dirty" + " =? AND " + "guid" +
                    " NOT IN (select " + "content_id" +
                    " from " + "search_index" +
                    " where " + "content_id" + " <> '"
                    + "enml" + "' AND " + "content_id" + " <> '"
                    + "meta" + "' )";
            LOG.info("Keyword Search indexing::res::where=" + qualifier);

            cachedResCursor = cr.query(Resources.resourcesUri,
                    RESOURCE_PROJECTION, qualifier,
                    new String[]{String.valueOf(1), String.valueOf(0)}, null);

            if (cachedResCursor != null)
                LOG.debug("cachedResCursor::count=" + cachedResCursor.getCount());

            timer = System.currentTimeMillis() - startTime;
            LOG.info("cachedResCursor query done in=" + timer + "ms");
            startTime = System.currentTimeMillis();

            if (cachedResCursor != null && cachedResCursor.moveToFirst()) {
                do {
                    if (checkInterrupted()) {
                        LOG.debug("cachedResCursor is interrupted");
                        updateIndexingStatus();
                        return;
                    }

                    try {
                        // Checked before each resource; when memory is short the run ends without
                        // reaching the step that marks the account indexed.
                        if (!SystemUtils.enoughMemoryToContinue(context)){
                            updateIndexingStatus();
                            return;
                        }
                        // The hash column is a blob and is turned into hex, then passed with the
                        // note guid and the has_recognition value.
                        String dataHash = HashUtil.toHex(cachedResCursor.getBlob(2));
                        StringBuilder resKeywords = SearchIndexHelper.getResourceKeywords(context, accountInfo,
                                cachedResCursor.getString(1), dataHash,
                                cachedResCursor.getInt(4));
                        // insert new row into search_index
                        if (resKeywords != null) {
                            // Reached only for a non-null result; with no row inserted, a resource
                            // stays eligible for a later run.
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("note_guid", cachedResCursor.getString(1));
                            contentValues.put("content_id", cachedResCursor.getString(0));
                            // New rows start clean with dirty 0, keyed by the note guid and by the
                            // resource guid as content id.
                            contentValues.put("dirty", 0);
                            contentValues.put("keywords", resKeywords.toString());
                            cr.insert(SearchIndexUris.uri, contentValues);
                            searchIndexChanged = true;
                        }
                    } catch (SystemException e) {
                        // stop indexing resources on a system error
                        break;
                    } catch (OutOfMemoryError e) {
                        // OutOfMemoryError and other failures are logged and the next resource is
                        // tried, while a SystemException breaks out of the loop and the run goes
                        // on to finish.
                        LOG.error("dirtySearchInd" + e.toString(), e);
                    } catch (Exception e) {
                        LOG.error("dirtySearchInd" + e.toString(), e);
                    }
                } while (cachedResCursor.moveToNext());
                timer = System.currentTimeMillis() - startTime;
                LOG.info("SearchIndexChanged="+searchIndexChanged+"::cachedResCursor update done in=" + timer + "ms");
            }
        } catch (Exception e) {
            LOG.error("cachedResCursor" + e.toString(), e);
        } finally {
            if (cachedResCursor != null) {
                cachedResCursor.close();
            }
        }

        long endTime = System.currentTimeMillis();
        LOG.info("Total time=" + (endTime - totalStartTime) + "ms");
        LOG.debug("run()End++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        // Reached after all three stages, even when some rows failed: the in-progress flag is
        // cleared and the account is marked as indexed.
        updateIndexingStatus();
        accountInfo.setSearchIndexed(true);
        // No Runnable was given to the constructor, so Thread.run does nothing further here.
        super.run();
    }
}
