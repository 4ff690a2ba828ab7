/*
 * Finishes an audio capture and turns it into an attachment. With hasPath set, the file at path is
 * used as it is. Otherwise the fragment's MediaRecorder is stopped and released, the note size
 * limit is checked, and the AMR audio is extracted from the 3gpp recording into a sibling .amr
 * file before the recording is deleted. The result URI goes into uriMap, its size is added to the
 * attachment total and an AudioSaveTask is posted to the UI handler; recordFile and mediaRecorder
 * are then cleared.
 */
package com.evernote.ui;

import android.media.AudioManager;
import android.net.Uri;

import com.evernote.util.FileUtils;
import com.evernote.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

final class RecordStopTask implements Runnable {
    /**
     * True when path names a finished audio file; the recorder and size check are then skipped.
     */
    final boolean hasPath;
    final NewNoteFragment fragment;
    final String path;

    RecordStopTask(NewNoteFragment newNoteFragment, boolean hasPath, String path) {
        this.fragment = newNoteFragment;
        this.hasPath = hasPath;
        this.path = path;
    }

    @Override
    public final void run() {
        System.currentTimeMillis();
        long size;
        try {
            if (this.hasPath) {
                File file = new File(this.path);
                size = FileUtils.getFileLength(this.path);
                this.fragment.resultUri = Uri.fromFile(file);
            } else {
                NewNoteFragment.log.debug((Object) "**** media receiver stop ***");
                this.fragment.mediaRecorder.stop();
                NewNoteFragment.log.debug((Object) "**** media receiver release ***");
                this.fragment.mediaRecorder.release();
                AudioManager manager = (AudioManager) this.fragment.appContext.getSystemService("audio");
                // Sets the music stream to its current volume with FLAG_PLAY_SOUND, so the level
                // stays the same, as in VoiceRecordStartTask.
                manager.setStreamVolume(AudioManager.STREAM_MUSIC, manager.getStreamVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
                NewNoteFragment.log.debug((Object) ("**** media 3gpp file = " + this.fragment.recordFile));
                long length = new File(this.fragment.recordFile).length();
                NewNoteFragment.log.debug((Object) ("**** media 3gpp file size = " + length));
                // Example: a non-premium note holding 20,000,000 bytes plus a 7,000,000-byte
                // recording gives 27,000,000 > 26,214,400, so RecordTooLargeTask is posted and
                // nothing is attached; this return also skips the field cleanup at the end of run.
                if ((this.fragment.premiumAccount ? 104857600 : 26214400) < length + this.fragment.getAttachmentTotalSize()) {
                    this.fragment.uiHandler.post(new RecordTooLargeTask(this));
                    return;
                }
                // extract the 3gpp recording to an .amr file and drop the original
                FileInputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                String amrPath = null;
                try {
                    // The AMR audio is extracted from the 3gpp container into the .amr file.
                    amrPath = this.fragment.recordFile.replace(".3gpp", ".amr");
                    File recorded = new File(this.fragment.recordFile);
                    inputStream = new FileInputStream(recorded);
                    File converted = new File(amrPath);
                    fileOutputStream = new FileOutputStream(converted);
                    new StreamUtils();
                    StreamUtils.extractAmr(inputStream, fileOutputStream);
                    inputStream.close();
                    // Clearing the reference keeps the finally block from closing this stream a
                    // second time.
                    inputStream = null;
                    // The 3gpp file is deleted only after extraction succeeds and its stream is
                    // closed; if extraction throws, the file remains and handleRecordError runs.
                    recorded.delete();
                    this.fragment.resultUri = Uri.fromFile(converted);
                } catch (Exception e) {
                    NewNoteFragment.log.error("convertion error", e);
                    this.fragment.handleRecordError();
                    return;
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            // sync forces the .amr data to storage before close; errors from
                            // either call are ignored.
                            fileOutputStream.getFD().sync();
                            fileOutputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // The size counted for the attachment is the .amr file's length, not the 3gpp
                    // length that the limit check used.
                    size = FileUtils.getFileLength(amrPath);
                }
            }
            this.fragment.uriMap.put(this.fragment.resultUri, this.fragment.resultUri);
            NewNoteFragment.log.info("created new file=" + String.valueOf(this.fragment.resultUri));
        } catch (Exception e) {
            this.fragment.handleRecordError();
            NewNoteFragment.log.error("stopRecord exception=", e);
            return;
        }
        this.fragment.addAttachmentSize(size);
        // The attachment title is the current date and time formatted in the device locale.
        String title = new Date().toLocaleString();
        NewNoteFragment.log.info("Setting title to: " + title);
        // resultUri is moved into a local and cleared before posting, so the AudioSaveTask keeps
        // its own reference.
        Uri uri = this.fragment.resultUri;
        this.fragment.resultUri = null;
        this.fragment.uiHandler.post(new AudioSaveTask(this, uri, title));
        // lastAudioFile is derived from recordFile, not from path, and is null when recordFile is
        // null.
        this.fragment.lastAudioFile = this.fragment.recordFile == null ? null : this.fragment.recordFile.replace(".3gpp", ".amr");
        this.fragment.recordFile = null;
        this.fragment.mediaRecorder = null;
    }
}
