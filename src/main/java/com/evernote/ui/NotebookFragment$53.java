package com.evernote.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.evernote.R;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.client.SyncService;
import com.evernote.client.SyncService$SyncOptions;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.ui.helper.UiHelper;

/**
 * Links a shared notebook on the server, stores it locally for the given syncType and starts a
 * sync.
 */
class NotebookFragment$53 extends AsyncTask<com.evernote.e.f.h, Void, com.evernote.e.f.h> {
    final NotebookFragment notebookFragment;
    final int syncType;

    NotebookFragment$53(NotebookFragment notebookfragment, int i) {
        super();
        notebookFragment = notebookfragment;
        syncType = i;
    }

    @Override
    protected com.evernote.e.f.h doInBackground(com.evernote.e.f.h... linkedNotebooks) {
        com.evernote.e.f.h linkedNotebook = null;
        if (linkedNotebooks != null && linkedNotebooks.length > 0) {
            linkedNotebook = linkedNotebooks[0];
            if (linkedNotebook != null) {
                try {
                    EvernoteSession session = EvernoteService.getSession(notebookFragment.activity, notebookFragment.activity.activeAccount);
                    // The server returns the linked notebook; null skips the local add and the
                    // sync.
                    linkedNotebook = session.linkSharedNotebook(linkedNotebook);
                    if (linkedNotebook != null) {
                        SyncService.addLinkedNotebook(notebookFragment.activity.getApplicationContext(), linkedNotebook, session, syncType);
                        SyncService.performSyncWithOptions(notebookFragment.activity.getApplicationContext(), (SyncService$SyncOptions) null);
                    }
                }
                catch (EDAMUserException userException)
                {
                    NotebookFragment.LOGGER.error("Can't Link Notebook", userException);
                    // Server-side failures clear the result so onPostExecute reports an error.
                    linkedNotebook = null;
                }
                catch (EDAMSystemException systemException)
                {
                    NotebookFragment.LOGGER.error("Can't Link Notebook", systemException);
                    linkedNotebook = null;
                }
                catch (com.evernote.l.e remoteException)
                {
                    NotebookFragment.LOGGER.error("Can't Link Notebook", remoteException);
                    linkedNotebook = null;
                }
                catch (EDAMNotFoundException notFoundException)
                {
                    NotebookFragment.LOGGER.error("Can't Link Notebook", notFoundException);
                    linkedNotebook = null;
                }
                catch (Exception exception)
                {
                    // the notebook last assigned is still returned here
                    NotebookFragment.LOGGER.error("Couldn't add Linked Notebook to DB", exception);
                    // A failure after linking, such as adding to the local store, still returns
                    // the notebook, so success is shown, and a sync is started anyway.
                    SyncService.performSyncWithOptions(notebookFragment.activity.getApplicationContext(), (SyncService$SyncOptions) null);
                }
            }
        }
        return linkedNotebook;
    }

    @Override
    protected void onPostExecute(com.evernote.e.f.h linkedNotebook) {
        if (!notebookFragment.isFragmentReady())
            return;
        // Dialog 46 is the progress opened in onPreExecute.
        notebookFragment.removeDialogSafely(46);
        if (linkedNotebook != null) {
            Toast.makeText(notebookFragment.activity.getApplicationContext(), R.string.linking_notebook_success, 1).show();
        } else {
            if (UiHelper.isNetworkUnavailable(notebookFragment.activity))
                notebookFragment.errorMessage = notebookFragment.activity.getString(R.string.linking_notebook_error_no_network);
            else
                notebookFragment.errorMessage = notebookFragment.activity.getString(R.string.linking_notebook_error);
            // Unlike the lookup task, this may defer the dialog rather than show it now.
            notebookFragment.showDialogOrDefer(47);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A destroyed fragment gets no progress dialog, yet the task still runs.
        if (!notebookFragment.destroyed)
            notebookFragment.showDialogOrDefer(46);
    }
}
