/*
 * Maps a note's content class string to the handler for the outside app that owns it, and defines
 * the hooks the rest of the app calls when such notes are saved, fail to save, are updated,
 * uploaded, changed or arrive by sync. Subclasses must give the content class, a type code and a
 * test for whether an intent expects a result. Every hook here does nothing unless a subclass
 * overrides it. Handlers may queue work in these hooks and send it on flush; onSyncFinished runs
 * flushAll, which flushes the Skitch and SNote handlers.
 */
package com.evernote.publicinterface.licensing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evernote.edam.type.Note;
import com.evernote.note.composer.NoteMetadata;
import com.evernote.ui.upsell.UpsellActivity;

import java.util.ArrayList;

public abstract class ExternalAppHandler {

    /**
     * Matching is exact, so "evernote.skitch.pdf" never falls into the Skitch branch. The result
     * is null for any other class, including null, and also when the matching getInstance returns
     * null, for example when that app is missing or too old.
     */
    public static synchronized ExternalAppHandler forContentClass(String contentClass) {
        if ("evernote.skitch".equals(contentClass)) {
            return SkitchAppHandler.getInstance();
        } else if ("evernote.skitch.pdf".equals(contentClass)) {
            return SkitchPdfAppHandler.getInstance();
        } else if ("samsung.snote".equals(contentClass)) {
            return SNoteAppHandler.getInstance();
        }
        return null;
    }

    public abstract String getContentClass();

    public abstract int getTypeCode();
    
    public abstract boolean isStartForResult(final Intent intent);
    
    /**
     * Builds a view intent whose MIME type is "application/" plus the content class, for example
     * "application/samsung.snote", with read permission granted on any URIs attached. The stream
     * and output arguments are unused here; subclasses that need them add them.
     */
    public Intent createIntent(final Context context, final ArrayList<Uri> stream, final Uri output) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("application/" + getContentClass());
        return intent;
    }
    
    public void onNoteSaved(com.evernote.note.composer.NoteMetadata metadata, int noteType) {
    }
    
    public void onNoteSaveFailed(final String guid, final String contentClass, final String valueData, final int noteType, int errorCode) {
    }

    public void onNoteUpdated(String oldGuid, String linkedNotebookGuid, Note note, int noteType, boolean isEditable) {
    }

    /** A note of this class came down from the service (sync). */
    public void onNoteAdded(String linkedNotebookGuid, Note note, boolean isEditable) {
    }

    /** How sync settles a conflict on a note of this class: 1 lets an open editor merge, 4 keeps the latest. */
    public int getConflictPolicy() {
        return 1;
    }

    /** Sync is over: hand on what the handlers gathered. */
    public static void onSyncFinished() {
        flushAll();
    }

    public void onNoteUploaded(String oldGuid, Note newNote, int noteType, boolean isEditable) {
    }

    public void onNoteChanged(String guid, Note updatedNote, boolean isEditable) {
    }
    
    public void flush() {
    }

    /**
     * Each getInstance call may return null, hence the checks. It holds the same class lock as
     * forContentClass. The Skitch handler inherits the no-op flush, so only the SNote queue is
     * actually sent.
     */
    public static synchronized void flushAll() {
        ExternalAppHandler handler;
        
        handler = SkitchAppHandler.getInstance();
        if (handler != null) {
            handler.flush();
        }

        handler = SNoteAppHandler.getInstance();
        if (handler != null) {
            handler.flush();
        }
    }

    /**
     * Uses a prefix match, so both "evernote.skitch" and "evernote.skitch.pdf" get the Skitch
     * upsell intent. Any other class, or null, gets null.
     */
    public static Intent getUpsellIntent(Context context, String contentClass) {
        if (PublicInterfaceUtil.hasPrefix("evernote.skitch", contentClass)) {
            return new Intent("com.evernote.upsell.skitch", null, context, UpsellActivity.class);
        }
        return null;
    }

}
