/*
 * Handles a recording failure. It removes pending handler message 3 even when the fragment is not
 * ready. Then, only if the fragment is ready, it closes the progress dialog, calls
 * disableEditBoxFlag and shows a "voice capture failed" toast.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

final class VoiceRecordErrorTask implements Runnable {
    final NewNoteFragment fragment;

    VoiceRecordErrorTask(NewNoteFragment newNoteFragment) {
        this.fragment = newNoteFragment;
    }

    @Override
    public final void run() {
        NewNoteFragment.log.info("handleRecordError()::Thread::Enter");
        this.fragment.uiHandler.removeMessages(3);
        if (this.fragment.isFragmentReady()) {
            this.fragment.dismissProgressDialog();
            this.fragment.disableEditBoxFlag();
            Toast.makeText(this.fragment.appContext, R.string.voice_capture_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
