/*
 * Resolves a notebook's display name and hands the outcome to the fragment's UI handler. The name
 * comes from a string resource for the DEFAULT_GUID value, from the linked-notebook lookup when
 * linked is set, or from the local notebook list. A null name posts NotebookNotSyncedTask; a
 * non-empty name is followed by a share-status or owner lookup and a business-notebook check, and
 * all results are posted together as NotebookNameApplyTask.
 */
package com.evernote.ui;

import android.content.Context;
import android.text.TextUtils;

import com.evernote.R;
import com.evernote.ui.helper.BusinessEntityHelper;
import com.evernote.ui.helper.NoteListHelper;
import com.evernote.ui.helper.NotebookList;
import com.evernote.ui.helper.NotebookListAdapter;
import com.evernote.ui.helper.NotebookShareStatus;

final class NotebookNameLoadTask implements Runnable {
    final Context context;
    final NewNoteFragment fragment;
    final String guid;
    final boolean linked;

    NotebookNameLoadTask(NewNoteFragment newNoteFragment, String guid, boolean linked, Context context) {
        this.fragment = newNoteFragment;
        this.guid = guid;
        this.linked = linked;
        this.context = context;
    }

    @Override
    public final void run() {
        String name;
        try {
            if ("DEFAULT_GUID".equals(this.guid)) {
                name = this.fragment.getString(R.string.default_notebook);
            } else if (this.linked) {
                name = NotebookListAdapter.getLinkedNotebookName(this.context, this.guid);
            } else {
                name = NotebookList.getNotebookName(this.context, this.guid);
            }
            // A null name posts the not-synced error without returning; the isEmpty check below
            // then skips the apply step, so only the error dialog follows.
            if (name == null) {
                NewNoteFragment.log.error("setNotebookName:notebook name is null guid = " + this.guid + " isLinked = " + this.linked);
                this.fragment.uiHandler.post(new NotebookNotSyncedTask(this));
            }
        } catch (Exception e) {
            // A failed name lookup is logged at debug level, and the task ends with nothing
            // posted.
            NewNoteFragment.log.debug((Object) ("setNotebookName()::" + e.toString()));
            return;
        }
        // An empty name is skipped here like null, but unlike null it posts no error.
        if (!TextUtils.isEmpty(name)) {
            String linkedName = null;
            NotebookShareStatus notebookShareStatus;
            try {
                // Linked notebooks get share status NONE plus an owner name; other notebooks get
                // their stored share status and keep a null owner name.
                if (this.linked) {
                    notebookShareStatus = NotebookShareStatus.NONE;
                    linkedName = NoteListHelper.queryNotebookOwner(this.context, this.guid);
                } else {
                    notebookShareStatus = NotebookList.getNotebookShareStatus(this.context, this.guid);
                }
            } catch (Exception e) {
                NewNoteFragment.log.debug("setNotebookName()::", e);
                return;
            }
            // The business check runs for linked and unlinked notebooks alike.
            boolean businessNotebook = BusinessEntityHelper.isBusinessNotebook(this.fragment.appContext, this.guid);
            this.fragment.uiHandler.post(new NotebookNameApplyTask(this, name, notebookShareStatus, businessNotebook, linkedName));
        }
    }
}
