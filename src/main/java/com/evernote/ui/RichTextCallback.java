/*
 * Action callback that calls hideQuickReminders(false) on the fragment each time it is invoked.
 */
package com.evernote.ui;

import com.evernote.note.composer.richtext.Views.ActionCallback;

final class RichTextCallback implements ActionCallback {

    final NoteListFragment fragment;

    RichTextCallback(NoteListFragment outer) {
        fragment = outer;
    }

    @Override
    public final void invoke() {
        fragment.hideQuickReminders(false);
    }

}
