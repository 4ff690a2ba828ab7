/*
 * Unlinks a linked notebook on a worker thread: the guid is wrapped in a list and passed to
 * revokeLinkedNotebooks with the active account's session, and a sync follows. Any exception is
 * logged and mapped to -1. On the main thread, success shows a toast. Failure stores a message in
 * the fragment's errorMessage, chosen by network state, and requests dialog 47.
 */
package com.evernote.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService.SyncOptions;
import com.evernote.edam.error.EdamNotFoundException;
import com.evernote.edam.error.SystemException;
import com.evernote.edam.error.UserException;
import com.evernote.provider.EvernoteCacheManager;
import com.evernote.ui.helper.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlinks one linked notebook by guid; the result is 0 on success and -1 on any failure or missing
 * guid.
 */
class UnlinkNotebookTask extends AsyncTask<String, Void, Integer> {
    final NotebookFragment notebookFragment;

    UnlinkNotebookTask(NotebookFragment notebookfragment) {
        super();
        notebookFragment = notebookfragment;
    }

    @Override
    protected Integer doInBackground(String... guids) {
        // Only the first guid is used; more are ignored.
        if (guids == null || guids.length <= 0)
            return Integer.valueOf(-1);
        String guid = guids[0];
        int result;
        try {
            // The session comes from the activity's active account, the same account that is
            // passed to the revoke call.
            EvernoteSession session = EvernoteService.getSession(notebookFragment.activity, notebookFragment.activity.activeAccount);
            List<String> guidList = new ArrayList<>();
            guidList.add(guid);
            // The single guid is wrapped in a list because the revoke call takes many.
            EvernoteCacheManager.revokeLinkedNotebooks(session, notebookFragment.activity.getApplicationContext(), notebookFragment.activity.activeAccount, guidList, true);
            NotebookFragment.LOG7.info((Object) "unlinked shared notebook: 0");
            // A sync follows the revoke so the change reaches the server and local data.
            SyncService.performSyncWithOptions(notebookFragment.activity.getApplicationContext(), (SyncService.SyncOptions) null);
            result = 0;
        }
        catch (UserException userException)
        {
            // Each catch logs and returns -1, so the result can't tell failure kinds apart; a sync
            // failure after a successful revoke also reports -1.
            NotebookFragment.LOG7.error("Can't Link Notebook", userException);
            return Integer.valueOf(-1);
        }
        catch (SystemException systemException)
        {
            NotebookFragment.LOG7.error("Can't Link Notebook", systemException);
            return Integer.valueOf(-1);
        }
        catch (com.evernote.thrift.TException remoteException)
        {
            NotebookFragment.LOG7.error("Can't Link Notebook", remoteException);
            return Integer.valueOf(-1);
        }
        catch (EdamNotFoundException notFoundException)
        {
            NotebookFragment.LOG7.error("Can't Link Notebook", notFoundException);
            return Integer.valueOf(-1);
        }
        catch (Exception exception)
        {
            NotebookFragment.LOG7.error("Can't Link Notebook", exception);
            return Integer.valueOf(-1);
        }
        // Reached only when revoke and sync both returned, so result is always 0 here.
        return Integer.valueOf(result);
    }

    /**
     * Nothing is shown if the fragment is no longer ready, and a failure then leaves errorMessage
     * unchanged.
     */
    @Override
    protected void onPostExecute(Integer integer) {
        // Any non-negative result counts as success.
        if (notebookFragment.isFragmentReady())
            if (integer.intValue() >= 0)
                Toast.makeText(notebookFragment.activity.getApplicationContext(), R.string.unlinking_notebook_success, Toast.LENGTH_LONG).show();
            else {
                // The no-network text depends on the network state when the task finishes, not
                // when the call failed.
                if (UiHelper.isNetworkUnavailable(notebookFragment.activity))
                    notebookFragment.errorMessage = notebookFragment.activity.getString(R.string.unlinking_notebook_error_no_network);
                else
                    notebookFragment.errorMessage = notebookFragment.activity.getString(R.string.unlinking_notebook_error);
                // Errors go to dialog 47, which may be deferred if it can't be shown now.
                notebookFragment.showDialogOrDefer(47);
            }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
