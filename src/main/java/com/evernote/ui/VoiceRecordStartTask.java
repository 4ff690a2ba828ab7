/*
 * Sets up and starts a microphone recording for the fragment. It creates a MediaRecorder with the
 * error and info listeners and picks a new 3gpp path for the active account. It configures 3GPP
 * output with AMR-NB audio, caps the file size at the space left under the note limit, then
 * prepares and starts. On success, onRecordingStarted is called and VoiceRecordDoneTask is posted;
 * any exception calls handleRecordError and posts nothing. RecordStopTask later reads the same
 * mediaRecorder and recordFile fields.
 */
package com.evernote.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;

import com.evernote.client.AccountManager2;
import com.evernote.ui.helper.UiHelper;

final class VoiceRecordStartTask implements Runnable {
    final NewNoteFragment fragment;

    VoiceRecordStartTask(NewNoteFragment newNoteFragment) {
        this.fragment = newNoteFragment;
    }

    @Override
    public final void run() {
        try {
            this.fragment.mediaRecorder = new MediaRecorder();
            // Listeners are attached before start, so errors and limit events during capture reach
            // the fragment.
            this.fragment.mediaRecorder.setOnErrorListener(new RecorderErrorListener(this));
            this.fragment.mediaRecorder.setOnInfoListener(new RecorderInfoListener(this));
            NewNoteFragment newNoteFragment = this.fragment;
            Context context = this.fragment.appContext;
            // recordFile must be set before setOutputFile uses it; RecordStopTask later converts
            // and deletes this same path.
            newNoteFragment.recordFile = UiHelper.createAudioFilePath(AccountManager2.getInstance().getActiveAccount(), "3gpp");
            this.fragment.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.fragment.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            this.fragment.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            this.fragment.mediaRecorder.setOutputFile(this.fragment.recordFile);
            // note size limit: 100 MB for premium accounts, 25 MB otherwise
            long j = (this.fragment.premiumAccount ? 104857600 : 26214400) - this.fragment.getAttachmentTotalSize();
            NewNoteFragment.log.debug((Object) ("Recording max size=" + j));
            // Example: a non-premium note with 10,485,760 bytes attached gets 26,214,400 −
            // 10,485,760 = 15,728,640 bytes, and reaching that size fires the info listener.
            this.fragment.mediaRecorder.setMaxFileSize(j);
            // MediaRecorder requires prepare after all setters and before start; a wrong order
            // throws and lands in the catch below.
            this.fragment.mediaRecorder.prepare();
            AudioManager audioManager = (AudioManager) this.fragment.appContext.getSystemService("audio");
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Sets the music stream volume to its current value, so the level does not change;
            // FLAG_PLAY_SOUND asks for the volume-change sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, AudioManager.FLAG_PLAY_SOUND);
            this.fragment.mediaRecorder.start();
            NewNoteFragment.log.debug((Object) "start done");
            this.fragment.onRecordingStarted();
        } catch (Exception e) {
            NewNoteFragment.log.error("handleVoiceRecord error=", e);
            this.fragment.handleRecordError();
            return;
        }
        this.fragment.uiHandler.post(new VoiceRecordDoneTask(this));
    }
}
