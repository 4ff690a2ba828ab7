package com.evernote.note.composer;

import android.net.Uri;

import java.util.List;

/**
 * Hooks that let a caller supply note content and observe the start and end of a draft save.
 */
public interface DraftSaveCallbacks {

    boolean onSaveStart();

    void onSaveFinish( String errorMsg, String noteGuid, boolean isTempUser );

    String getTitle();

    List<AttachmentInfo> getAttachments();

    int getNoteFlags();

    List<String> getTags();

    void applyMetadata(NoteMetadata meta);

    void onMetadataSaved( NoteMetadata metadata );

    /** The markup to save as the note's content, when it comes from a file. */
    Uri getThumbnailUri();

    /** The composer's current content, or null to keep the draft's own. */
    default String getContent() {
        return null;
    }

    /** Told that the note changed elsewhere; returns 1 to copy the edits to a new note, 3 to discard them. */
    default int onConflictDetection() {
        return 0;
    }
}
