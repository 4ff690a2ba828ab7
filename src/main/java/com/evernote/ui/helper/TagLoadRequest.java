/*
 * Carries the note guid and snippet for one tag lookup, as the obj of a message to the worker
 * handler.
 */
package com.evernote.ui.helper;

public final class TagLoadRequest {
    final NoteCardAdapter adapter;
    String noteGuid;
    String snippet;

    public TagLoadRequest(NoteCardAdapter noteCardAdapter, String guid, String snippet) {
        this.adapter = noteCardAdapter;
        this.noteGuid = guid;
        this.snippet = snippet;
    }
}
