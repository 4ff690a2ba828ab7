/*
 * Posted by RecordStopTask when a recording would push the note past its size limit. If the
 * fragment is ready, non-premium accounts get the note-size error text in errorMessage and dialog
 * 9; premium accounts get a short "size exceeded" toast.
 */
package com.evernote.ui;

import android.widget.Toast;

import com.evernote.R;

final class RecordTooLargeTask implements Runnable {
    final RecordStopTask task;

    RecordTooLargeTask(RecordStopTask recordStopTask) {
        this.task = recordStopTask;
    }

    @Override
    public final void run() {
        if (this.task.fragment.isFragmentReady()) {
            if (!this.task.fragment.premiumAccount) {
                this.task.fragment.errorMessage = this.task.fragment.appContext.getResources().getString(R.string.normal_user_error_note_size);
                this.task.fragment.showDialogSafely(9);
                return;
            }
            Toast.makeText(this.task.fragment.appContext, R.string.note_size_exceeded, Toast.LENGTH_SHORT).show();
        }
    }
}
