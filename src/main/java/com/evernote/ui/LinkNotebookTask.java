/*
 * The task shows progress dialog 46 before running. In the background it links the first given
 * LinkedNotebook through the active account's EvernoteSession, and afterwards it removes the
 * dialog. It then either shows a success toast or stores an error text and requests dialog 47. The
 * notebook returned from the background step is the only success signal, so null means failure.
 * Every exception is caught and logged there, never thrown.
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
import com.evernote.ui.helper.UiHelper;

/**
 * Links a shared notebook on the server, stores it locally for the given syncType and starts a
 * sync.
 */
class LinkNotebookTask extends AsyncTask<com.evernote.edam.type.LinkedNotebook, Void, com.evernote.edam.type.LinkedNotebook> {
    final NotebookFragment notebookFragment;
    /**
     * Passed unchanged to SyncService.addLinkedNotebook; nothing in this class reads it otherwise.
     */
    final int syncType;

    LinkNotebookTask(NotebookFragment notebookfragment, int i) {
        super();
        notebookFragment = notebookfragment;
        syncType = i;
    }

    @Override
    protected com.evernote.edam.type.LinkedNotebook doInBackground(com.evernote.edam.type.LinkedNotebook... linkedNotebooks) {
        com.evernote.edam.type.LinkedNotebook linkedNotebook = null;
        // A null or empty argument array, or a null first element, does no work and returns null.
        // When the fragment is ready, that null is reported as a failure through dialog 47.
        if (linkedNotebooks != null && linkedNotebooks.length > 0) {
            linkedNotebook = linkedNotebooks[0];
            if (linkedNotebook != null) {
                boolean linked = false;
                // Example: if linkSharedNotebook succeeds and addLinkedNotebook throws a
                // RuntimeException, linked is true, a sync starts and the notebook is returned. If
                // the session lookup throws one instead, linked is false and null is returned.
                try {
                    // The session belongs to the fragment activity's activeAccount at the moment
                    // the task runs.
                    EvernoteSession session = EvernoteService.getSession(notebookFragment.activity, notebookFragment.activity.activeAccount);
                    // The server returns the linked notebook; null skips the local add and the
                    // sync.
                    linkedNotebook = session.linkSharedNotebook(linkedNotebook);
                    // linked is set as soon as the server call returns, so the generic catch can
                    // tell a failure before linking from one after it.
                    linked = true;
                    if (linkedNotebook != null) {
                        // Both calls use the application context, and the sync starts only after
                        // the local add has returned.
                        SyncService.addLinkedNotebook(notebookFragment.activity.getApplicationContext(), linkedNotebook, session, syncType);
                        SyncService.performSyncWithOptions(notebookFragment.activity.getApplicationContext(), (SyncService.SyncOptions) null);
                    }
                }
                catch (UserException userException)
                {
                    NotebookFragment.LOG7.error("Can't Link Notebook", userException);
                    // Server-side failures clear the result so onPostExecute reports an error.
                    linkedNotebook = null;
                }
                catch (SystemException systemException)
                {
                    NotebookFragment.LOG7.error("Can't Link Notebook", systemException);
                    linkedNotebook = null;
                }
                catch (com.evernote.thrift.TException remoteException)
                {
                    NotebookFragment.LOG7.error("Can't Link Notebook", remoteException);
                    linkedNotebook = null;
                }
                catch (EdamNotFoundException notFoundException)
                {
                    NotebookFragment.LOG7.error("Can't Link Notebook", notFoundException);
                    linkedNotebook = null;
                }
                catch (Exception exception)
                {
                    // the notebook is still returned here only if the server linked it
                    NotebookFragment.LOG7.error("Couldn't add Linked Notebook to DB", exception);
                    // A failure after linking, such as adding to the local store, still returns
                    // the notebook, so success is shown, and a sync is started anyway.
                    if (linked)
                        SyncService.performSyncWithOptions(notebookFragment.activity.getApplicationContext(), (SyncService.SyncOptions) null);
                    else
                        linkedNotebook = null;
                }
            }
        }
        return linkedNotebook;
    }

    @Override
    protected void onPostExecute(com.evernote.edam.type.LinkedNotebook linkedNotebook) {
        // A fragment that is no longer ready makes the method return at once, so dialog 46 is not
        // removed here and no message is shown.
        if (!notebookFragment.isFragmentReady())
            return;
        // Dialog 46 is the progress opened in onPreExecute.
        notebookFragment.removeDialogSafely(46);
        if (linkedNotebook != null) {
            Toast.makeText(notebookFragment.activity.getApplicationContext(), R.string.linking_notebook_success, Toast.LENGTH_LONG).show();
        } else {
            // The error text depends on network state when the result arrives, not when the
            // failure happened. It is stored in the fragment's errorMessage before dialog 47 is
            // requested.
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
