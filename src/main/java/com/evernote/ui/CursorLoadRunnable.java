/*
 * Background step for message 9 that builds a cursor with createEntityHelper(false, true) and
 * posts CursorApplyRunnable to the fragment's handler to merge it. Nothing is built when the
 * fragment is destroyed or has no current cursor to merge into.
 */
package com.evernote.ui;

import com.evernote.ui.helper.NoteGroupCursor;

final class CursorLoadRunnable implements Runnable {

    final NoteListHandler handler;
    final boolean watch;

    CursorLoadRunnable(NoteListHandler outer, boolean arg1) {
        handler = outer;
        watch = arg1;
    }

    @Override
    public final void run() {
        if (!handler.fragment.isDestroyed && handler.fragment.entityHelper != null) {
            NoteGroupCursor newCursor = handler.fragment.createEntityHelper(false, true);
            handler.fragment.handler.post(new CursorApplyRunnable(this, newCursor));
        }
    }
}
