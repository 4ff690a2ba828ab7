/*
 * Ends the fragment's current draft while holding draftLock, which serialises this with any other
 * block synchronized on that object: with save true it schedules the draft's deletion, otherwise
 * its discard. The draft reference is cleared in finally even when scheduling throws, so a later
 * run finds null and does nothing.
 */
package com.evernote.ui;

import android.content.Context;

final class DraftExitTask implements Runnable {
    final boolean save;
    final NewNoteFragment fragment;

    DraftExitTask(NewNoteFragment newNoteFragment, boolean save) {
        this.fragment = newNoteFragment;
        this.save = save;
    }

    @Override
    public final void run() {
        synchronized (this.fragment.draftLock) {
            if (this.fragment.draft != null) {
                try {
                    if (this.save) {
                        Context context = this.fragment.appContext;
                        this.fragment.draft.scheduleDelete();
                    } else {
                        Context context = this.fragment.appContext;
                        this.fragment.draft.scheduleDiscard();
                    }
                } catch (Exception e) {
                    NewNoteFragment.log.error("exitDrafts::draft done error" + e.toString(), e);
                } finally {
                    this.fragment.draft = null;
                }
            }
        }
    }
}
