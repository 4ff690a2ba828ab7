/*
 * Deletes the given video file when run. Any exception is logged and swallowed, so it does not
 * leave run().
 */
package com.evernote.ui;

import java.io.File;

final class VideoDeleteRunnable implements Runnable {
    final VideoCaptureFragment fragment;
    final File file;

    VideoDeleteRunnable(VideoCaptureFragment paramVideoCaptureFragment, File paramFile) {
        this.fragment = paramVideoCaptureFragment;
        this.file = paramFile;
    }

    public final void run() {
        try {
            this.file.delete();
        } catch (Exception e) {
            VideoCaptureFragment.LOG.b("deleteVideo() failed : ", e);
        }
    }
}
