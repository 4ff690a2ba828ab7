package com.evernote.note.composer;

import android.net.Uri;

import java.util.List;

/**
 * Save callbacks for NoteResourceEditor. They feed the editor's fields into the draft and pass the
 * save result back to it.
 */
final class DefaultEditorListener implements DraftSaveCallbacks {

    final NoteResourceEditor owner;
    
    DefaultEditorListener(NoteResourceEditor owner) {
        this.owner = owner;
    }
    
    @Override
    public final List<AttachmentInfo> getAttachments() {
        return (owner.resources!=null) ? owner.resources : null;
    }

    @Override
    public final String getTitle() {
        // Requires owner.editor to be set before the draft asks for a title.
        return (owner.editor.plainText != null) ? owner.editor.plainText : null;
    }

    /**
     * ignore this for now
     */
    @Override
    public final List<String> getTags() {
        return null;
    }

    /**
     * ignore this for now
     */
    @Override
    public final int getNoteFlags() {
        return 0;
    }

    /**
     * ignore this for now
     */
    @Override
    public final void onMetadataSaved(NoteMetadata ni) {
    }

    /**
     * ignore this for now
     */
    @Override
    public final void applyMetadata(NoteMetadata ni) {
    }

    /**
     * ignore this for now
     */
    @Override
    public final Uri getThumbnailUri() {
        return null;
    }

    /**
     * check to see if any problems saving have occurred
     */
    @Override
    public final void onSaveFinish(String noteGuid, String resultUri,
            boolean saveSuccess) {
        // The value stored here is what the editor's methods treat as an error message. A
        // non-empty value makes them throw IOException.
        owner.errorMessage = noteGuid;
    }

    /**
     * signal we're ready to save
     */
    @Override
    public final boolean onSaveStart() {
        return true;
    }
}
