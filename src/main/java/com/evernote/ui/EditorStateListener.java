/*
 * Connects rich-text editor events to the new-note fragment. Starting an edit marks the content as
 * changed. When auto-title is on, ending an edit turns the auto-title helper on, and cancelling
 * turns it off. Both then send message 7 to the fragment's uiHandler.
 */
package com.evernote.ui;

import com.evernote.note.composer.richtext.RichTextEditListener;

final class EditorStateListener implements RichTextEditListener {

    final NewNoteFragment fragment;

    EditorStateListener(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEditStarted() {
        fragment.onContentChanged();
    }

    @Override
    public void onEditEnded() {
        if (fragment.autoTitleEnabled) {
            fragment.autoTitleHelper.enabled = true;
            fragment.uiHandler.sendEmptyMessage(7);
        }
    }

    @Override
    public void onEditCancelled() {
        if (fragment.autoTitleEnabled) {
            fragment.autoTitleHelper.enabled = false;
            fragment.uiHandler.sendEmptyMessage(7);
        }
    }
}
