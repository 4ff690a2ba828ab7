/*
 * Info callback attached by VoiceRecordStartTask that ignores every code except the two limit
 * codes, calling onRecordingLimitReached for those; the size limit is the one set through
 * setMaxFileSize.
 */
package com.evernote.ui;

import android.media.MediaRecorder;

final class RecorderInfoListener implements MediaRecorder.OnInfoListener {
    final VoiceRecordStartTask task;

    RecorderInfoListener(VoiceRecordStartTask voiceRecordStartTask) {
        this.task = voiceRecordStartTask;
    }

    @Override
    public final void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        // max duration or max file size reached
        if (what == 800 || what == 801) {
            this.task.fragment.onRecordingLimitReached();
        }
    }
}
