/*
 * Posted after VoiceRecordStartTask has started the recorder. If the fragment is ready, it closes
 * the progress dialog, resets the record timer, clears recordStopped, and refreshes the recording
 * views and action bar.
 */
package com.evernote.ui;

final class VoiceRecordDoneTask implements Runnable {
    final VoiceRecordStartTask task;

    VoiceRecordDoneTask(VoiceRecordStartTask voiceRecordStartTask) {
        this.task = voiceRecordStartTask;
    }

    @Override
    public final void run() {
        if (this.task.fragment.isFragmentReady()) {
            this.task.fragment.dismissProgressDialog();
            this.task.fragment.resetRecordTimer();
            this.task.fragment.recordStopped = false;
            this.task.fragment.updateRecordingViews();
            this.task.fragment.refreshActionBar();
        }
    }
}
