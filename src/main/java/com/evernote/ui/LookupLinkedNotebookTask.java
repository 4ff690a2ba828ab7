/*
 * Checks a shared-notebook link on a background thread and turns the outcome into either a confirm
 * dialog or an error dialog. onPreExecute shows progress dialog 44. doInBackground parses the
 * link's path, asks the session for the notebook, and turns it away when the session already lists
 * it as linked or the local notebooks table already holds it. linkState carries the reason for a
 * null result from the background thread to onPostExecute; the local checks and the caught service
 * exceptions set it. onPostExecute then either keeps the notebook on the fragment or picks an
 * error text from linkState and the network state.
 */
package com.evernote.ui;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.evernote.R;
import com.evernote.client.EvernoteService;
import com.evernote.client.EvernoteSession;
import com.evernote.edam.error.EdamErrorCode;
import com.evernote.edam.error.EdamNotFoundException;
import com.evernote.edam.error.SystemException;
import com.evernote.edam.error.UserException;
import com.evernote.publicinterface.Notebooks;
import com.evernote.ui.helper.UiHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks a shared-notebook link and returns the notebook to offer for linking, or null with
 * linkState saying why not.
 */
class LookupLinkedNotebookTask extends AsyncTask<Uri, Void, com.evernote.edam.type.LinkedNotebook> {
    // 1: already linked, 2: own notebook, 3: shared with another user, 4: invalid auth
    int linkState;
    /**
     * Supplies the activity, active account, dialogs and message fields; it is read on the
     * background thread as well as the UI thread.
     */
    final NotebookFragment notebookFragment;

    LookupLinkedNotebookTask(NotebookFragment notebookfragment) {
        super();
        // Zero means no specific reason, so the result falls back to a generic or no-network
        // message.
        linkState = 0;
        notebookFragment = notebookfragment;
    }

    @Override
    protected com.evernote.edam.type.LinkedNotebook doInBackground(Uri... uris) {
        // Stays null on every path except the final successful return, so null is the result of
        // every failure and rejection.
        com.evernote.edam.type.LinkedNotebook linkedNotebook = null;
        Cursor cursor = null;
        try {
            // The session belongs to the activity's active account and can be null; the check
            // before the service call allows for that.
            EvernoteSession session = EvernoteService.getSession(notebookFragment.activity, notebookFragment.activity.activeAccount);
            Uri uri = uris[0];
            // A null uri skips parsing, which leaves linkedNotebook null, so the method returns
            // null with linkState still 0.
            if (uri != null) {
                // find() searches for the pattern anywhere in the path rather than requiring a
                // full match; a path without it leaves the result null.
                Matcher matcher = Pattern.compile(NotebookFragment.uriPathRegex).matcher(uri.getPath());
                if (matcher.find()) {
                    // Groups 2 and 4 of the path pattern are the two parts used to look up the
                    // shared notebook; both must be non-empty.
                    String firstPart = matcher.group(2);
                    String secondPart = matcher.group(4);
                    // Example: if group 4 is missing or empty, no service call is made and the
                    // result is null with linkState 0, which shows the generic or no-network
                    // error.
                    if (session != null && !TextUtils.isEmpty(firstPart) && !TextUtils.isEmpty(secondPart))
                        linkedNotebook = session.getLinkedNotebookInfo(firstPart, secondPart).linkedNotebook;
                }
            }
            // Also covers a null session, since linkedNotebook stays null when there is no
            // session.
            if (isCancelled() || linkedNotebook == null)
                return null;
            // Reaching here implies the session is non-null, because linkedNotebook was only set
            // when it was.
            if (session.isNotebookLinked(linkedNotebook)) {
                linkState = 1;
                return null;
            }
            try {
                // The value of linkedNotebook.g() is matched against the guid column of the local
                // notebooks table; any returned row counts as a local copy.
                cursor = notebookFragment.activity.getContentResolver().query(Notebooks.CONTENT_URI, null, "guid=?", new String[] {
                    linkedNotebook.g()
                }, null);
                // the notebook already exists locally, so the user owns it
                if (cursor != null && cursor.getCount() > 0) {
                    linkState = 2;
                    return null;
                }
            } catch (Exception exception) {
                NotebookFragment.LOG7.error("Exception querying for linked notebook", exception);
                // A failed local lookup returns null with linkState unchanged, so the user sees
                // the generic retrieval error.
                return null;
            } finally {
                // The cursor is closed on every way out of the lookup, including both early
                // returns.
                if (cursor != null)
                    cursor.close();
            }
            // This field is cleared before the notebook is handed back to be linked.
            linkedNotebook.f(null);
            // Only a notebook the session doesn't list as linked and that has no local row reaches
            // this return.
            return linkedNotebook;
        } catch (UserException userException) {
            // Only a permission error on the shared username maps to state 3; other permission
            // errors keep the generic message.
            if (EdamErrorCode.PERMISSION_DENIED == userException.getErrorCode()) {
                // Example: PERMISSION_DENIED with the parameter SharedNotebook.username gives
                // state 3, while the same code with any other parameter leaves the state at 0.
                if ("SharedNotebook.username".equals(userException.getParameter()))
                    linkState = 3;
            } else
            if (EdamErrorCode.INVALID_AUTH == userException.getErrorCode())
                linkState = 4;
            // Every exception type is logged under the same message and then falls through to
            // return null, keeping whatever linkState the handler set.
            NotebookFragment.LOG7.error("Can't Link Notebook", userException);
        } catch (SystemException systemException) {
            NotebookFragment.LOG7.error("Can't Link Notebook", systemException);
        } catch (com.evernote.thrift.TException remoteException) {
            NotebookFragment.LOG7.error("Can't Link Notebook", remoteException);
        } catch (EdamNotFoundException notFoundException) {
            NotebookFragment.LOG7.error("Can't Link Notebook", notFoundException);
        } catch (Exception exception) {
            // Any other failure, such as a runtime error from the service or the content resolver,
            // is caught here and leaves linkState unchanged.
            NotebookFragment.LOG7.error("Can't Link Notebook", exception);
        }
        // Reached after any caught exception; onPostExecute then picks the message from linkState.
        return null;
    }

    @Override
    protected void onPostExecute(com.evernote.edam.type.LinkedNotebook linkedNotebook) {
        // If the fragment is no longer ready, the result is dropped without touching any dialog or
        // field.
        if (notebookFragment.isFragmentReady()) {
            notebookFragment.removeDialogSafely(44);
            // Dialog 44 is the progress shown from onPreExecute and is removed before any result
            // dialog.
            NotebookFragment.clearLinkingNotebook(notebookFragment);
            if (linkedNotebook != null) {
                // The pending notebook is kept on the fragment for dialog 45 to confirm.
                notebookFragment.linkedNotebookPending = linkedNotebook;
                notebookFragment.showDialogSafely(45);
            } else {
                // Example: state 3 shows the other-user text, and state 0 with no network shows
                // the no-network retrieval text; states 1 to 4 are checked before the network.
                if (linkState == 1)
                    notebookFragment.errorMessage = notebookFragment.activity.getString(R.string.linking_notebook_already_linked);
                else
                if (linkState == 2)
                    notebookFragment.errorMessage = notebookFragment.activity.getString(R.string.linking_notebook_owner_error);
                else
                if (linkState == 3)
                    notebookFragment.errorMessage = notebookFragment.activity.getString(R.string.linking_notebook_other_user_error);
                else
                if (linkState == 4)
                    notebookFragment.errorMessage = notebookFragment.activity.getString(R.string.linking_notebook_invalid_auth_error);
                else
                if (UiHelper.isNetworkUnavailable(notebookFragment.activity))
                    notebookFragment.errorMessage = notebookFragment.activity.getString(R.string.linking_notebook_failed_to_retrieve_no_network);
                else
                    notebookFragment.errorMessage = notebookFragment.activity.getString(R.string.linking_notebook_failed_to_retrieve);
                // Dialog 47 shows whatever errorMessage was just set.
                notebookFragment.showDialogSafely(47);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground starts, so the progress dialog is up before
        // any service call.
        notebookFragment.showDialogSafely(44);
    }
}
