/*
 * Background task for message 101 that acts on the cursor carried in the message. It does nothing
 * when the fragment is destroyed, the cursor is null or a load is already pending. Otherwise it
 * cancels pending updates. It then either lets the cursor notify changes asynchronously through
 * the fragment's handler when all of it is cacheable, or reloads the notebook cache with the
 * application context.
 */
package com.evernote.ui;

import com.evernote.Evernote;
import com.evernote.ui.helper.NoteGroupCursor;

final class FetchNextRunnable implements Runnable {

    final NoteListHandler handler;
    final NoteGroupCursor cursor;

    FetchNextRunnable(NoteListHandler outer, NoteGroupCursor position) {
        handler = outer;
        cursor = position;
    }

    @Override
    public final void run() {
        if (!handler.fragment.isDestroyed) {
            if (cursor != null && !cursor.hasPendingLoad()) {
                handler.fragment.cancelPendingUpdates();
                if (cursor.isAllCacheable()) {
                    cursor.notifyChangedAsync(handler.fragment.handler);
                } else {
                    if (handler.fragment.activity != null) {
                        Evernote.loadNotebookCache(handler.fragment.activity.getApplicationContext(), false);
                    }
                }
            }
        }
    }
    
}
