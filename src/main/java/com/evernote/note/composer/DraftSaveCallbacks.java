package com.evernote.note.composer;

import android.net.Uri;

import java.util.List;

/**
 * Hooks that let a caller supply note content and observe the start and end of a draft save.
 */
public interface DraftSaveCallbacks {

    boolean onSaveStart2();

    void onSaveFinish2( String errorMsg, String noteGuid, boolean isTempUser );

    String getTitle();

    List<AttachmentInfo> getAttachments();

    int getNoteFlags();

    List<String> getTags2();

    void applyMetadata(NoteMetadata meta);

    void onMetadataSaved( NoteMetadata metadata );

    Uri getThumbnailUri();
}
