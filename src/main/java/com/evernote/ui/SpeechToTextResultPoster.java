/*
 * Finishes a speech-to-text recording after SpeechToTextStopTask posts it. It attaches the WAV
 * file to the note as audio and adds the file's length to the attachment size that AudioWriteTask
 * subtracts from its limit. It also saves a promo timestamp and remembers the file's path.
 */
package com.evernote.ui;

import android.net.Uri;

import com.evernote.help.PromoPrefs;
import com.evernote.util.FileUtils;

import java.io.File;

final class SpeechToTextResultPoster implements Runnable {
    final SpeechToTextStopTask parent;
    final File file;

    SpeechToTextResultPoster(SpeechToTextStopTask parent, File file) {
        this.parent = parent;
        this.file = file;
    }

    @Override
    public final void run() {
        // A null or missing file is skipped, for example when no raw recording existed to convert.
        if (this.file != null && this.file.exists()) {
            System.currentTimeMillis();
            Uri uri = Uri.fromFile(this.file);
            this.parent.fragment.addAttachmentAsync(uri, 6, "New Audio", "audio/wav", String.valueOf(0));
            long size = FileUtils.getFileLength(this.file.getAbsolutePath());
            this.parent.fragment.addAttachmentSize(size);
            PromoPrefs.saveTimestamp(this.parent.fragment.appContext, "fd_new_transcription");
            this.parent.fragment.lastAudioFile = this.file.getAbsolutePath();
        }
        // When recordStopped is set, it is cleared, and a pending quick note is saved and its flag
        // cleared; the attachment list is then not notified.
        if (this.parent.fragment.recordStopped) {
            this.parent.fragment.recordStopped = false;
            if (this.parent.fragment.quickNote) {
                NewNoteFragment.saveQuickNote(this.parent.fragment);
                this.parent.fragment.quickNote = false;
                return;
            }
            return;
        }
        // Reached only when recordStopped was false.
        this.parent.fragment.attachmentAdapter.notifyDataSetChanged();
    }
}
