/*
 * Background half of a sort started by messages 2 and 4. Under fragment.lock it sets listPosition
 * to 0, builds a default cursor with reset true and posts ApplySortRunnable with changeView to the
 * handler. The lock stops two sort threads from building cursors at the same time, and nothing is
 * built once the fragment is destroyed.
 */
package com.evernote.ui;

import com.evernote.ui.helper.NoteGroupCursor;

final class SortRunnable implements Runnable {

    final NoteListHandler handler;
    final boolean changeView;

    SortRunnable(NoteListHandler outer, boolean arg1) {
        handler = outer;
        changeView = arg1;
    }

    @Override
    public final void run() {
        synchronized (handler.fragment.lock) {
            if (!handler.fragment.isDestroyed) {
                handler.fragment.listPosition = 0;

                NoteGroupCursor newCursor = handler.fragment.createDefaultEntityHelper(true);
                handler.fragment.handler.post(new ApplySortRunnable(this, newCursor));
            }
        }
    }
}
