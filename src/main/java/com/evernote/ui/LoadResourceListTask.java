/*
 * Loads the attachments of the note shown by a NoteViewFragment on a background thread and hands
 * them back to that fragment. onPreExecute cancels the task if the fragment has exited, and
 * otherwise shows dialog 126. doInBackground queries plain or linked resources, depending on
 * whether the fragment has a linked notebook guid, and fills two parallel lists. onPostExecute
 * passes both lists to the fragment and removes the dialog.
 */
package com.evernote.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.evernote.android.hashing.HashUtil;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Resources;
import com.evernote.ui.helper.Attachment;
import com.evernote.ui.helper.ListSelectionHelper;
import com.evernote.ui.helper.ResourceRef;

import java.util.ArrayList;

class LoadResourceListTask extends AsyncTask<Void, Void, String> {
    /**
     * Index i here and in attachmentRefs describe the same resource row. Both lists stay null if
     * doInBackground returns early without the task being cancelled.
     */
    ArrayList<Attachment> attachments;
    ArrayList<ResourceRef> attachmentRefs;
    final NoteViewFragment fragment;
    
    LoadResourceListTask(final NoteViewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.fragment.exited) {
            // cancel(false) does not interrupt the thread, so doInBackground checks isCancelled
            // itself. A cancelled AsyncTask skips onPostExecute.
            this.cancel(false);
        }
        else {
            this.fragment.showDialogSafely(126);
        }
    }
    
    @Override
    protected String doInBackground(final Void... array) {
        if (this.isCancelled() || this.fragment.exited) {
            return null;
        }
        // The lists are created before the query, so a failed or empty query leaves them empty
        // rather than null.
        this.attachments = new ArrayList<Attachment>();
        this.attachmentRefs = new ArrayList<ResourceRef>();
        final ContentResolver contentResolver = this.fragment.activity.getContentResolver();
        Cursor cursor = null;
        try {
            if (this.fragment.linkedNotebookGuid == null) {
                // The loop reads the projection's columns by position: 0 guid, 1 file name, 2 mime
                // type, 3 length, 4 hash blob, 5 cached flag.
                cursor = contentResolver.query(Resources.contentUri, ListSelectionHelper.RESOURCE_PROJECTION, "note_guid=?", new String[] { this.fragment.noteGuid }, (String)null);
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        final String guid = cursor.getString(0);
                        final String fileName = cursor.getString(1);
                        final String mime = cursor.getString(2);
                        final int length = cursor.getInt(3);
                        final String hash = HashUtil.encodeHex(cursor.getBlob(4));
                        final boolean cached = cursor.getInt(5) > 0;
                        // For example, note guid "n1" with a hash encoding to "ab12" gives
                        // notesUri + "/n1/resources/ab12".
                        final String resourceUri = Notes.notesUri + "/" + this.fragment.noteGuid + "/resources/" + hash;
                        final Attachment attachment = new Attachment(this.fragment.activity, Uri.parse(resourceUri), 0, fileName, mime, null);
                        this.attachments.add(attachment);
                        // The data reference is keyed by resource guid, while the attachment URI
                        // is keyed by note guid and hash.
                        this.attachmentRefs.add(new ResourceRef(Resources.contentUri + "/" + guid + "/data", length, cached));
                        cursor.moveToNext();
                    }
                }
            }
            else {
                // Linked resources are matched on both the note guid and the linked notebook guid.
                cursor = contentResolver.query(LinkedResources.contentUri, ListSelectionHelper.LINKED_RESOURCE_PROJECTION, "note_guid=? AND linked_notebook_guid=?", new String[] { this.fragment.noteGuid, this.fragment.linkedNotebookGuid }, (String)null);
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        final String guid = cursor.getString(0);
                        final String fileName = cursor.getString(1);
                        final String mime = cursor.getString(2);
                        final int length = cursor.getInt(3);
                        final String hash = HashUtil.encodeHex(cursor.getBlob(4));
                        final String resourceUri = LinkedNotes.linkedNotesUri + "/" + this.fragment.noteGuid + "/resources/" + hash;
                        // Any positive value in column 5 counts as cached.
                        final boolean cached = (cursor.getInt(5) > 0);
                        final Attachment attachment2 = new Attachment(this.fragment.activity, Uri.parse(resourceUri), 0, fileName, mime, null);
                        this.attachments.add(attachment2);
                        this.attachmentRefs.add(new ResourceRef(LinkedResources.contentUri + "/" + guid + "/data", length, cached));
                        cursor.moveToNext();
                    }
                }
            }
        }
        catch (Exception ex) {
            // Rows added before the exception stay in both lists and are still delivered to the
            // fragment.
            NoteViewFragment.log.error("Query Failed", ex);
        }
        finally {
            // The cursor is closed on both the normal and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        // The String result is always null and onPostExecute does not use it.
        return null;
    }
    
    @Override
    protected void onPostExecute(final String s) {
        // A paused or stopped screen still gets the attachments, and the dialog is removed; they show on return.
        if (this.fragment.isFragmentReady()) {
            this.fragment.setAttachments(this.fragment.activity, this.attachments, this.attachmentRefs);
            this.fragment.removeDialogSafely(126);
        }
    }
}
