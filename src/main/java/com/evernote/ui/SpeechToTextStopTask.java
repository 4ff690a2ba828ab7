/*
 * Turns the raw recording into a WAV file unless an existing path is given. It then dismisses the
 * progress dialog and posts SpeechToTextResultPoster with the resulting file.
 */
package com.evernote.ui;

import com.evernote.util.WavExporter;

import java.io.File;

final class SpeechToTextStopTask implements Runnable {
    final NewNoteFragment fragment;
    final boolean useExisting;
    final String path;

    SpeechToTextStopTask(NewNoteFragment fragment, boolean useExisting, String path) {
        this.fragment = fragment;
        this.useExisting = useExisting;
        this.path = path;
    }

    @Override
    public final void run() {
        String path2;
        // With useExisting set, the given path is used as is and no conversion happens.
        if (this.useExisting) {
            path2 = this.path;
        } else {
            File datFile = new File(this.fragment.audioPath + ".dat");
            path2 = this.fragment.audioPath + ".wav";
            File wavFile = new File(path2);
            // Converts audioPath.dat to audioPath.wav, then deletes the raw file; with no .dat
            // file only a log line is written, and the poster later skips the missing WAV.
            if (datFile.exists()) {
                WavExporter.exportToWav(this.fragment.activity, datFile, wavFile);
                new File(this.fragment.audioPath + ".dat").delete();
            } else {
                NewNoteFragment.log.a((Object) "stopSpeechToText()::no file found");
            }
        }
        File wavFile2 = new File(path2);
        this.fragment.dismissProgressDialog();
        this.fragment.uiHandler.post(new SpeechToTextResultPoster(this, wavFile2));
    }
}
