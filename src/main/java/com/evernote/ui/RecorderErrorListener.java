/*
 * Error callback for recorders set up by VoiceRecordStartTask: it logs the what code and calls the
 * fragment's handleRecordError, the same call made when starting or stopping fails; extra is not
 * used.
 */
package com.evernote.ui;

import android.media.MediaRecorder;

final class RecorderErrorListener implements MediaRecorder.OnErrorListener {
    final VoiceRecordStartTask task;

    RecorderErrorListener(VoiceRecordStartTask voiceRecordStartTask) {
        this.task = voiceRecordStartTask;
    }

    @Override
    public final void onError(MediaRecorder mediaRecorder, int what, int extra) {
        NewNoteFragment.log.error("MediaRecorder error=" + what);
        this.task.fragment.handleRecordError();
    }
}
