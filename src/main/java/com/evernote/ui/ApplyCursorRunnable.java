/*
 * Applies a freshly built note-group cursor on the handler thread after RefreshCursorRunnable has
 * built it on a background thread. If the fragment is still alive and ready, the new cursor
 * replaces entityHelper, gets a new adapter and has the saved scroll position restored. Otherwise
 * the unused cursor is stopped so it is not left running.
 */
package com.evernote.ui;

import com.evernote.ui.helper.NoteGroupCursor;

final class ApplyCursorRunnable implements Runnable {

    final RefreshCursorRunnable handler;
    final NoteGroupCursor cursor;

    ApplyCursorRunnable(RefreshCursorRunnable outer, NoteGroupCursor arg1) {
        handler = outer;
        cursor = arg1;
    }

    @Override
    public final void run() {
        if (!handler.handler.fragment.isDestroyed && handler.handler.fragment.isFragmentReady() && cursor != null) {
            handler.handler.fragment.activity.closeContextMenu();
            handler.handler.fragment.createAdapter(cursor, false);
            // The outgoing cursor is stopped before the field is overwritten, because after that
            // the fragment no longer holds it.
            if (handler.handler.fragment.entityHelper != null)
                handler.handler.fragment.entityHelper.stopAll();

            handler.handler.fragment.entityHelper = cursor;

            NoteGroupCursor groupCursor = handler.handler.fragment.entityHelper;
            // The scroll position is restored against the cursor just installed, using the stored
            // selectedPosition.
            handler.handler.fragment.restoreScrollPosition(groupCursor, handler.handler.fragment.selectedPosition);

            if (handler.handler.fragment.selectedPosition >= 0) {
                int index = handler.handler.fragment.listType;
            }
        } else if (cursor != null)
            cursor.stopAll();
    }
}
