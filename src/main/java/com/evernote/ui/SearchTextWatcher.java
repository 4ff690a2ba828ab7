/*
 * Shows or hides the quick date selector as the quick reminder input changes between blank and
 * non-blank. fragment.quickReminderHasText records the last state, so visibility changes only on a
 * transition. Only afterTextChanged does any work.
 */
package com.evernote.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {

    final NoteListFragment fragment;

    SearchTextWatcher(NoteListFragment arg1) {
        fragment = arg1;
    }

    @Override
    public final void afterTextChanged(Editable editable) {

        // Trimming makes whitespace-only text count as empty, so typing two spaces keeps the
        // selector hidden.
        String text = editable.toString().trim();

        if (fragment.quickReminderHasText && text.length() == 0) {
            // the text was cleared, so hide the quick date selector
            fragment.quickReminderHasText = false;
            // INVISIBLE, unlike GONE, keeps the selector's space in the layout.
            fragment.quickReminderDate.setVisibility(View.INVISIBLE);
            return;
        }

        // The flag check means typing "a" then "ab" shows the selector once; the second change
        // does nothing.
        if (text.length() > 0 && !fragment.quickReminderHasText) {
            // text was entered, so show the quick date selector
            fragment.quickReminderHasText = true;
            fragment.quickReminderDate.setVisibility(View.VISIBLE);
            return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
