package com.evernote.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/*Editor "done" action listener. */
final class NoteViewEditorDoneListener implements TextView.OnEditorActionListener {

    final NoteViewFragment fragment;

    NoteViewEditorDoneListener(NoteViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        // 6 is the IME "done" action
        if(i == 6) {
            fragment.finishEdit(true);
        }
        // Returning false lets the default editor action still run after the edit is finished.
        return false;
    }
}
