/*
 * Fetches the restrictions of the fragment's linked notebook and, when update is false or the
 * result differs from the stored one, stores it on the fragment and posts PermissionsUiRunnable to
 * apply it. With update true an equal result is dropped; a null result is stored but not posted;
 * any exception is logged.
 */
package com.evernote.ui;

import com.evernote.edam.type.NotebookRestrictions;
import com.evernote.ui.helper.NotebookListAdapter;

final class PermissionsFetchRunnable implements Runnable {
    final NoteViewFragment fragment;
    final boolean update;

    PermissionsFetchRunnable(NoteViewFragment noteViewFragment, boolean z) {
        this.fragment = noteViewFragment;
        this.update = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            NotebookRestrictions permissions = NotebookListAdapter.getNotebookPermissions(this.fragment.activity, this.fragment.linkedNotebookGuid);
            if (!this.update || !this.fragment.noteRestrictions.equals(permissions)) {
                this.fragment.noteRestrictions = permissions;
                if (permissions != null) {
                    this.fragment.handler.post(new PermissionsUiRunnable(this));
                }
            }
        } catch (Exception e) {
            NoteViewFragment.log.error("exception in getting permissions", e);
        }
    }
}
