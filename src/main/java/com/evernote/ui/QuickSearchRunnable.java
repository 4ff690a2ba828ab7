/*
 * Adds a quick reminder from the input's text for excludedNoteId when that id is zero or more,
 * then hides the soft keyboard. Any exception from hiding the keyboard is caught and ignored.
 */
package com.evernote.ui;

import com.evernote.ui.helper.UiHelper;

final class QuickSearchRunnable implements Runnable {

    final NoteListFragment fragment;
    final long excludedNoteId;

    QuickSearchRunnable(NoteListFragment arg1, long arg2) {
        fragment = arg1;
        excludedNoteId = arg2;
    }

    @Override
    public final void run() {
        // A value of -1 or lower skips the add, and the keyboard is still hidden.
        if (excludedNoteId > -1L) {
            fragment.addQuickReminder(fragment.quickReminderInput.getText()
                .toString(), excludedNoteId);
        }

        try {
            UiHelper.hideSoftKeyboard(fragment.quickReminderInput);
        } catch (Exception e) {
        }
    }
    
}
