/*
 * Creates a draft for a brand-new note in a given notebook and loads its content. The constructor
 * validates the notebook, gives the note a fresh guid and an empty attachment list, and marks it
 * as new and not yet inserted. loadContent reads the content three times: once to check that
 * EnmlUtil can edit it, once to collect media hashes and match them against the resources
 * provider, and once to keep the full text in plainText.
 */
package com.evernote.note.composer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evernote.Evernote;
import com.evernote.android.hashing.HashUtil;
import com.evernote.client.AccountInfo;
import com.evernote.enml.EnmlUtil;
import com.evernote.logging.LoggerFactory;
import com.evernote.publicinterface.LinkedNotes;
import com.evernote.publicinterface.LinkedResources;
import com.evernote.publicinterface.Notes;
import com.evernote.publicinterface.Resources;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Draft used to create a new note
 */
public class NewNoteDraft extends NoteDraft {

    private static final org.a.a.m log = LoggerFactory
            .getLogger(NewNoteDraft.class);

    /**
     * new note creation
     */
    public NewNoteDraft(Context context, String notebookGuid,
            boolean isLinkedNotebook, DraftSaveCallbacks callbacks,
            AccountInfo session) {
        // The superclass constructor runs before the notebook check, so it also receives an empty
        // notebookGuid before this constructor throws.
        super(context, notebookGuid, isLinkedNotebook, callbacks, session);

        if (TextUtils.isEmpty(notebookGuid)) {
            throw new java.lang.IllegalArgumentException("notebook not set");
        }

        // An empty generated id is treated as fatal and raised as a NullPointerException.
        String guid = Evernote.generateUuid();
        if (TextUtils.isEmpty(guid))
            throw new NullPointerException("cannot generate new guid");

        log.a("DraftNewN::started::" + guid);
        newNote = true;
        simpleRichText = true;
        noteData.guid = guid;
        noteInserted = false;
        resources = new ArrayList<AttachmentInfo>();
        getContentEnml();
    }

    @Override
    public final void loadContent(Context context) throws IOException {
        Reader reader = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            EnmlUtil parser = new EnmlUtil();
            reader = getContentReader(context, true);
            // Content that is not editable throws IllegalArgumentException, so everything below
            // runs only for simple rich text.
            simpleRichText = parser.isEditable(reader);
            if (simpleRichText == false) {
                throw new java.lang.IllegalArgumentException(
                        "this draft can only handle simple rich text");
            }

            // Each read opens a fresh reader from getContentReader, so the previous reader is
            // closed first. Close errors are ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
                reader = null;
            }

            reader = getContentReader(context, true);
            List<String> hashStrings = parser.getMediaHashes(reader);

            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
                reader = null;
            }

            // The list is cleared before refilling, so repeated loads do not duplicate
            // attachments.
            resources.clear();

            // The hash strings are passed as selection arguments for this placeholder list, while
            // the note guid is written into the selection text itself.
            String fmtStr = buildPlaceholders(hashStrings);

            try {
                // get the resource infos

                Uri contentUri = null;

                // Linked notebooks use the linked resources table and the linked notes base URI,
                // and other notebooks use the plain ones. Both queries filter on the note guid and
                // compare each stored hash, as lowercase hex text, with the media hashes found in
                // the content.
                if (linkedNotebook) {
                    contentUri = LinkedNotes.linkedNotesUri;

                    cursor = resolver.query(
                            LinkedResources.linkedResourcesUri, null,
                            "note_guid='" + noteData.guid
                                    + "' AND lower(hex(hash) ) IN " + fmtStr,
                            hashStrings.toArray(new String[hashStrings.size()]),
                            null);
                } else {
                    contentUri = Notes.notesUri;

                    cursor = resolver.query(Resources.resourcesUri,
                            null, "note_guid='" + noteData.guid
                                    + "' AND lower(hex(hash) ) IN " + fmtStr,
                            hashStrings.toArray(new String[hashStrings.size()]),
                            null);
                }

                if (cursor != null && cursor.moveToFirst()) {
                    // if there are results, get the hashes
                    while (!cursor.isAfterLast()) {
                        byte[] hash = cursor
                                .getBlob(cursor
                                        .getColumnIndex("hash"));
                        String hashStr = HashUtil.toHex(hash);

                        String mime = cursor.getString(cursor
                                .getColumnIndex("mime"));

                        // Each attachment URI is the notes base URI followed by the guid,
                        // "/resources/" and the hex of the hash.
                        Uri resUri = Uri.withAppendedPath(contentUri,
                                noteData.guid + "/resources/"
                                        + hashStr);

                        AttachmentInfo ai = new AttachmentInfo(resUri, hash,
                                mime);

                        resources.add(ai);

                        cursor.moveToNext();
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (simpleRichText == true) {
                // read the whole content

                reader = getContentReader(context, true);
                // Reads in 2048-character chunks until read returns -1. A zero-length read appends
                // nothing.
                char[] buffer = new char[2048];
                StringBuilder builder = new StringBuilder();
                int nRead;
                while ((nRead = reader.read(buffer)) >= 0) {
                    if (nRead > 0) {
                        builder.append(buffer, 0, nRead);
                    }
                }

                plainText = builder.toString();

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ex) {
                    }
                    reader = null;
                }
            }
        } finally {
            // Closes any reader left open when an exception interrupts one of the three reads.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
                reader = null;
            }
        }
    }

    // sets the note's source application
    private void getContentEnml() {
        noteData.sourceApp = "mobile.android";
    }
}
