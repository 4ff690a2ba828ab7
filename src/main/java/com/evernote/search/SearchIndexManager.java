/*
 * Keeps one process-wide manager that owns at most one live indexing thread and drives it through
 * start, pause, resume and stop requests. Every public method synchronizes on the manager, so
 * checks of the thread's state and swaps of the thread reference cannot interleave. Starting needs
 * offline search enabled and an active account, and any thread already held is interrupted and
 * dropped before a new one is made. Clearing the index interrupts the held thread first, so it
 * stops writing while the given account's index is wiped.
 */
package com.evernote.search;

import android.content.Context;

import com.evernote.client.AccountInfo;
import com.evernote.client.AccountManager2;
import com.evernote.logging.LoggerFactory;
import com.evernote.util.SearchUtils;

import org.a.a.m;

public class SearchIndexManager
{

    private static final m LOG          = LoggerFactory.getLogger(SearchIndexManager.class);
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls still share
     * one manager.
     */
    private static SearchIndexManager instance = null;
    /**
     * Null, or the most recently started thread; a thread that ended on its own stays referenced
     * until replaced, so every caller tests isAlive as well.
     */
    private SearchIndexThread indexThread = null;

    private  SearchIndexManager()
    {
    }


    public synchronized static SearchIndexManager getInstance()
    {
        if (instance == null) {
            instance = new SearchIndexManager();
        }
        return instance;
    }


    /*** Stop a thread if running
     * 
     */
    public final synchronized void stopIndexing()
    {
        if (indexThread != null && indexThread.isAlive()) {
            LOG.debug("stopSearchIndexThread()::stoping a running thread");
            // Interrupting only asks the thread to stop at its next check; the reference is
            // dropped at once, without waiting for the thread to exit.
            indexThread.interrupt();
            indexThread = null;
        }
    }

    public final synchronized void pauseIndexing()
    {
        LOG.debug("pauseSearchIndexThread()::pausing");
        if (indexThread != null && indexThread.isAlive()) {
            if (!indexThread.isPaused()) {
                LOG.debug("pauseSearchIndexThread()::Thread was running");
                indexThread.pauseIndexing();
            } else {
                LOG.debug("pauseSearchIndexThread()::Thread was already paused");
            }
        } else {
            LOG.info("pauseSearchIndexThread()::thread not running");
        }
    }

    public final synchronized void resumeOrStart(Context context)
    {
        // A live thread that is not paused is left alone; only a dead or absent thread leads to a
        // fresh start.
        if (indexThread != null && indexThread.isAlive()) {
            if (indexThread.isPaused()) {
                LOG.debug("pauseSearchIndexThread()::resuming a paused thread");
                indexThread.resumeIndexing();
            }
        } else {
            startIndexing(context);
        }
    }

    public final synchronized void startIndexing(Context context)
    {
        if (SearchUtils.isOfflineSearchEnabled(context)) {
            LOG.debug("startSearchIndexThread()");
            stopIndexing();
            AccountInfo accountInfo = AccountManager2.getInstance().getActiveAccount();
            if (accountInfo != null) {
                indexThread = new SearchIndexThread(context, accountInfo);
                indexThread.start();
            }
        }
    }

    public final synchronized boolean isRunning()
    {
        LOG.debug("isRunning()");

        return indexThread != null && indexThread.isAlive();
    }

    public final synchronized void cleanSearchDb(Context context, AccountInfo accountInfo)
    {
        LOG.debug("cleanSearchDB()");
        if (indexThread != null && indexThread.isAlive()) {
            LOG.debug("stopSearchIndexThread()::stoping a running thread");
            indexThread.interrupt();
            indexThread = null;
        }
        SearchIndexHelper.clearSearchIndex(context, accountInfo);
    }
}
