/*
 * After each edit, marks the note content as changed and refreshes the header title. When
 * auto-title is on and the text is now null or empty, it also sends message 7 to the fragment's
 * uiHandler. The other two watcher callbacks do nothing.
 */
package com.evernote.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class NoteTextWatcher implements TextWatcher {

    final NewNoteFragment fragment;

    NoteTextWatcher(NewNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.onContentChanged();
        fragment.updateHeaderTitle();
        if (fragment.autoTitleEnabled && (s == null || s.length() <= 0)) {
            fragment.uiHandler.sendEmptyMessage(7);
        }
    }
}
