/*
 * Editor action handler for the quick reminder input. Non-blank text is passed to addQuickReminder
 * with -1L as the id. It always returns true, so the action counts as handled even for blank text.
 */
package com.evernote.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final NoteListFragment fragment;

    SearchEditorActionListener(NoteListFragment arg1) {
        fragment = arg1;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // The trimmed copy is only used for the blank check, and addQuickReminder receives the
        // untrimmed text.
        String query = v.getText().toString().trim();

        if (!TextUtils.isEmpty(query)) {
            fragment.addQuickReminder(v.getText()
                .toString(), -1L);
        }

        return true;
    }
}
