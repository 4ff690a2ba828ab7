/*
 * Relays the composer's completion to the fragment's UI handler as message 7, the same message
 * GeocodeResultTask sends when auto-title is on.
 */
package com.evernote.ui;

final class ComposerCallback implements com.evernote.note.composer.Callback {
    final NewNoteFragment fragment;

    ComposerCallback(NewNoteFragment newNoteFragment) {
        this.fragment = newNoteFragment;
    }

    @Override
    public final void onComplete() {
        this.fragment.uiHandler.sendEmptyMessage(7);
    }
}
