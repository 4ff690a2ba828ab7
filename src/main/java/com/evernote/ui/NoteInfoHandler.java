/*
 * Uses the no-argument Handler constructor, so it runs on the looper of the thread that creates
 * it. Every message is logged; message 1 finishes the note info activity and any other is ignored.
 */
package com.evernote.ui;

import android.os.Handler;
import android.os.Message;

final class NoteInfoHandler extends Handler {
    final NoteInfoActivity activity;

    NoteInfoHandler(NoteInfoActivity noteInfoActivity) {
        super();
        activity = noteInfoActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        NoteInfoActivity.logger.d("mHandler()::handleMessage()");
        switch (msg.what) {
            default:
                return;
            case 1:
                activity.finish();
                return;
        }
    }
}
