/*
 * Finishes a sort on the handler thread after SortRunnable has built a sorted cursor in the
 * background and posted this runnable. When the fragment is alive and ready, it hides the progress
 * indicator and stops the old cursor before replacing it. It then either sends message 3 to switch
 * the view type, which rebuilds the adapter itself, or resets position and drag state and rebuilds
 * the adapter directly. Otherwise the new cursor is stopped.
 */
package com.evernote.ui;

import com.evernote.ui.helper.NoteGroupCursor;

final class ApplySortRunnable implements Runnable {

    final SortRunnable handler;
    final NoteGroupCursor cursor;

    ApplySortRunnable(SortRunnable outer, NoteGroupCursor arg1) {
        handler = outer;
        cursor = arg1;
    }

    @Override
    public final void run() {
        if (!handler.handler.fragment.isDestroyed && handler.handler.fragment.isFragmentReady() && cursor != null) {
            handler.handler.fragment.setProgressVisible(false);
            handler.handler.fragment.activity.closeContextMenu();

            NoteGroupCursor oldCursor = handler.handler.fragment.entityHelper;
            if (oldCursor != null)
                oldCursor.stopAll();

            handler.handler.fragment.entityHelper = cursor;
            // Message 3 calls createAdapter with entityHelper, so the new cursor has to be stored
            // before the message is sent.
            if (handler.changeView)
                handler.handler.fragment.handler.sendEmptyMessage(3);
            else {
                handler.handler.fragment.listPosition = -1;
                handler.handler.fragment.resetDragState();
                handler.handler.fragment.createAdapter(cursor, false);
            }
        } else if (cursor != null)
            cursor.stopAll();
    }
}
