/*
 * When run, opens the given action item's popup anchored to the fragment's reminder view, so
 * showing the popup can be deferred by posting this runnable.
 */
package com.evernote.ui;

import com.evernote.R;
import com.evernote.ui.actionbar.ActionItem;

final class ReminderRunnable implements Runnable {

    final NewNoteFragment noteFragment;
    final ActionItem actionBar;

    ReminderRunnable(NewNoteFragment fragment, ActionItem helper) {
        super();
        this.noteFragment = fragment;
        this.actionBar = helper;
        return;
    }

    @Override
    public final void run() {
        this.actionBar.showPopup(this.noteFragment.findView(R.id.reminder));
        return;
    }
}
