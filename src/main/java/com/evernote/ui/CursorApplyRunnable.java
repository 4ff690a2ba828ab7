/*
 * Second half of a reload started by message 9. On the handler thread it merges the children of
 * the cursor built by CursorLoadRunnable into the current entityHelper and notifies the adapter.
 * When watch is set it then queues message 5 for a refresh. If the fragment is gone, the new
 * cursor is stopped instead.
 */
package com.evernote.ui;

import com.evernote.ui.helper.NoteGroupCursor;

final class CursorApplyRunnable implements Runnable {

    final CursorLoadRunnable handler;
    final NoteGroupCursor cursor;

    CursorApplyRunnable(CursorLoadRunnable outer, NoteGroupCursor arg1) {
        handler = outer;
        cursor = arg1;
    }

    @Override
    public final void run() {
        if (!handler.handler.fragment.isDestroyed && handler.handler.fragment.isFragmentReady() && handler.handler.fragment.entityHelper != null) {
            handler.handler.fragment.entityHelper.mergeChildrenFrom(cursor);
            handler.handler.fragment.adapter.notifyDataSetChanged();
            if (handler.watch) {
                handler.handler.fragment.handler.sendEmptyMessage(5);
            }
        } else if (cursor != null) {
            cursor.stopAll();
        }
    }
}
