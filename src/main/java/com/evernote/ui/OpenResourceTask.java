/*
 * Opens a tapped note resource in three steps. onPreExecute shows a progress dialog.
 * doInBackground maps the given uri to the note's resource uri through its hash and checks that a
 * file descriptor opens. onPostExecute then chooses a handler. The background step returns a
 * NoteViewAttachmentInfo holding the resolved uri and a file name, or null on any failure, and
 * only the first uri passed to execute is used. The result step writes mimeType, errorMessage and
 * the title on the shared fragment and calls its openPdf, startMediaPlayer,
 * showAttachmentActionDlg, editAttachment or viewAttachment.
 */
package com.evernote.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.evernote.PrefUtils;
import com.evernote.R;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.Notes;
import com.evernote.skitchkit.util.SdkVersionChecker;
import com.evernote.ui.helper.UiHelper;
import com.evernote.ui.helper.UriQueries;
import com.evernote.util.MimeTypes;

import java.io.IOException;

/**
 * Resolves a clicked note resource off the UI thread, then opens it as a PDF, plays it as audio,
 * or hands it to an editor or viewer.
 */
class OpenResourceTask extends AsyncTask<Uri, Void, NoteViewAttachmentInfo> {
    final NoteViewFragment fragment;
    /**
     * When not null, this turns off the built-in PDF route; this class reads it nowhere else.
     */
    final String mimeOverride;
    
    OpenResourceTask(NoteViewFragment noteViewFragment, final String mimeOverride) {
        this.fragment = noteViewFragment;
        this.mimeOverride = mimeOverride;
    }
    
    @Override
    protected void onPreExecute() {
        // Dialog 121 is removed again in onPostExecute, but only when the fragment is ready there.
        this.fragment.showDialogSafely(121);
        super.onPreExecute();
    }
    
    @Override
    protected void onPostExecute(final NoteViewAttachmentInfo noteViewAttachmentInfo) {
        // Results arriving after the fragment is gone or before lifecycle state 2 are dropped, so
        // the progress dialog is left as is.
        if (this.fragment.isFragmentReady() && this.fragment.lifecycleState >= 2) {
            // Removing the dialog before branching means both the error and the success paths
            // clear it.
            this.fragment.removeDialogSafely(121);
            // Null means the resource could not be opened; the message depends on whether the
            // network is unreachable.
            if (noteViewAttachmentInfo == null) {
                this.fragment.errorMessage = this.fragment.activity.getString(UiHelper.isNetworkUnreachable((Context) this.fragment.activity) ? R.string.network_is_unreachable : R.string.note_load_error_msg);
                this.fragment.setTitleResource(122);
            }
            else {
                final Uri uri = noteViewAttachmentInfo.uri;
                final String mimeType = noteViewAttachmentInfo.mimeType;
                try {
                    // The fragment's mime type comes from the resolved uri, while the value
                    // carried in the result is a file name from the background lookup.
                    this.fragment.mimeType = MimeTypes.getMimeTypeForUri(uri, this.fragment.activity.getApplicationContext());
                    NoteViewFragment.log.debug("Overloading uri: " + uri + " with mime:" + this.fragment.mimeType);
                    // A caller-supplied mime override skips the built-in PDF path even for PDFs.
                    if (this.mimeOverride == null && "application/pdf".equals(this.fragment.mimeType) && SdkVersionChecker.isSdkSupported(11)) {
                        this.fragment.openPdf(uri, mimeType, this.fragment.mimeType);
                    }
                    else {
                        // Audio falls through to the editor and viewer choice when the media
                        // player does not start.
                        if (this.fragment.mimeType.startsWith("audio/") && this.fragment.startMediaPlayer(uri)) {
                            return;
                        }
                        final SharedPreferences prefs = PrefUtils.getPrefs(this.fragment.activity);
                        final boolean hasEditorFor = MimeTypes.hasEditorFor(this.fragment.activity, uri, this.fragment.mimeType);
                        final boolean hasViewerFor = MimeTypes.hasViewerFor(this.fragment.activity, uri, this.fragment.mimeType);
                        // The saved ATTACHMENT_ACTION is compared below with the EDIT and VIEW
                        // intent action names; any other non-empty value, with both handlers
                        // present, falls through to the error title.
                        final String string = prefs.getString("ATTACHMENT_ACTION", null);
                        // With both an editor and a viewer and no saved ATTACHMENT_ACTION, the
                        // user is asked which to use.
                        if (hasEditorFor && hasViewerFor && TextUtils.isEmpty((CharSequence)string)) {
                            this.fragment.showAttachmentActionDlg(uri, mimeType, this.fragment.mimeType);
                        }
                        else if ((hasEditorFor && !hasViewerFor) || (hasEditorFor && "android.intent.action.EDIT".equals(string))) {
                            this.fragment.editAttachment(uri, mimeType, this.fragment.mimeType);
                        }
                        else if ((hasViewerFor && !hasEditorFor) || (hasViewerFor && "android.intent.action.VIEW".equals(string))) {
                            this.fragment.viewAttachment(uri, this.fragment.mimeType);
                        }
                        else {
                            // Nothing can handle this type, so an error title is shown.
                            this.fragment.setTitleResource(131);
                        }
                    }
                }
                catch (Exception ex) {
                    // Any exception from the lookups or the fragment calls shows the same title as
                    // an unhandled type; the progress dialog is already gone by then.
                    this.fragment.setTitleResource(131);
                    NoteViewFragment.log.debug("Failed to open note resource", ex);
                }
            }
        }
    }
    
    @Override
    protected NoteViewAttachmentInfo doInBackground(final Uri... array) {
        // Declared outside the try so the finally block can close it.
        ParcelFileDescriptor fileDescriptor = null;
        final NoteViewAttachmentInfo noteViewAttachmentInfo = new NoteViewAttachmentInfo(this.fragment, (byte)0);
        try {
            // Stripping "/data" turns a resource data uri into the form the hash lookup expects,
            // e.g. ".../resources/7/data" becomes ".../resources/7".
            final Uri parse = Uri.parse(array[0].toString().replace("/data", ""));
            Uri uri;
            // Linked notes resolve against a different content uri than the account's own notes.
            if (this.fragment.isLinked) {
                uri = LinkedNotes.linkedNotesUri;
            }
            else {
                uri = Notes.notesUri;
            }
            // Builds a notes-or-linked-notes resource uri of the form
            // "<base>/<noteGuid>/resources/<hash>".
            final Uri withAppendedPath = Uri.withAppendedPath(uri, this.fragment.noteGuid + "/resources/" + UriQueries.getHash(this.fragment.activity, parse));
            // opening the descriptor checks that the resource is available
            fileDescriptor = this.fragment.activity.getContentResolver().openFileDescriptor(withAppendedPath, "r");
            if (fileDescriptor != null) {
                // The mimeType field is filled with a file name here, and onPostExecute passes it
                // on as the second argument to the open calls.
                noteViewAttachmentInfo.mimeType = UriQueries.getFileName(this.fragment.activity.getApplicationContext(), withAppendedPath);
                noteViewAttachmentInfo.uri = withAppendedPath;
                return noteViewAttachmentInfo;
            }
            // A provider that returns no descriptor is treated as not found.
            return null;
        }
        catch (Exception ex) {
            // Any exception in the lookup ends as null, so onPostExecute shows the error message.
            NoteViewFragment.log.error("Error downloading::" + array[0] + ex.toString(), ex);
            return null;
        }
        finally {
            // The descriptor is only a probe, so it is always closed whether or not the lookup
            // succeeded.
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                }
                catch (IOException ex) {
                    // A failed close is only printed; the result chosen in the try still returns.
                    ex.printStackTrace();
                }
            }
        }
    }
}
