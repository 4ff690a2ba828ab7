/*
 * Background half of a full refresh (message 5 with arg1 0). It builds the default cursor, asking
 * for a reset only when the fragment has no cursor yet, and posts ApplyCursorRunnable to the
 * fragment's handler to install it.
 */
package com.evernote.ui;

import com.evernote.ui.helper.NoteGroupCursor;

final class RefreshCursorRunnable implements Runnable {

    final NoteListHandler handler;

    RefreshCursorRunnable(NoteListHandler outer) {
        handler = outer;
    }

    @Override
    public final void run() {
        if (!handler.fragment.isDestroyed) {
            boolean reset = handler.fragment.entityHelper == null;
            NoteGroupCursor newCursor = handler.fragment.createDefaultEntityHelper(reset);
            handler.fragment.handler.post(new ApplyCursorRunnable(this, newCursor));
        }
    }

}
