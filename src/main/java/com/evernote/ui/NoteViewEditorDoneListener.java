/*
 * Finishes an in-place edit and keeps the change when the soft keyboard reports the done action;
 * every other action code is ignored.
 */
package com.evernote.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/*Editor "done" action listener. */
final class NoteViewEditorDoneListener implements TextView.OnEditorActionListener {

    final NoteViewFragment fragment;

    NoteViewEditorDoneListener(NoteViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        if(i == EditorInfo.IME_ACTION_DONE) {
            fragment.finishEdit(true);
        }
        // Returning false leaves the action unconsumed, so the text view's default handling still
        // runs after finishEdit.
        return false;
    }
}
