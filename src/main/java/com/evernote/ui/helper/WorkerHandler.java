/*
 * Handles each message on the given looper by calling the adapter's loadTags while holding the
 * adapter's lock. Any exception is caught there, so it never propagates out of handleMessage.
 */
package com.evernote.ui.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class WorkerHandler extends Handler {
    final NoteCardAdapter adapter;

    WorkerHandler(NoteCardAdapter noteCardAdapter, Looper looper) {
        super(looper);
        this.adapter = noteCardAdapter;
    }

    @Override
    public final void handleMessage(Message msg) {
        synchronized (this.adapter.lock) {
            try {
                this.adapter.loadTags(msg);
            }
            catch (Exception e) {
                NoteCardAdapter.logger.b("mWorkerHandler" + e.toString(), e);
            }
        }
    }
}
