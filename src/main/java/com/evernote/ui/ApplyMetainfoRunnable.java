/*
 * Copies the title and notebook guid from saved note metadata back into the new-note fragment.
 * NewNoteComposerCallback.onMetadataSaved posts it to the fragment's uiHandler, so the text field
 * is set on that handler's thread.
 */
package com.evernote.ui;

import com.evernote.note.composer.NoteMetadata;

final class ApplyMetainfoRunnable implements Runnable {

    final NewNoteComposerCallback owner;
    final NoteMetadata metainfo;

    ApplyMetainfoRunnable(NewNoteComposerCallback owner, NoteMetadata metainfo) {
        this.owner = owner;
        this.metainfo = metainfo;
    }

    @Override
    public void run() {
        owner.fragment.titleEditText.setText(metainfo.getTitle());
        owner.fragment.notebookGuid = metainfo.getNotebookGuid();
    }
}
