/*
 * Worker-thread body of an append. It turns the fragment's resultUri into a path, measures that
 * file, records the image count as pendingImagePosition, appends the resource to the note through
 * NoteResourceEditor and then calls completeAppend. Each failure is logged, resets
 * pendingImagePosition to -1 and queues a follow-up runnable chosen by exception type: a refresh,
 * a size toast or a failure toast.
 */
package com.evernote.ui.gallery;

import java.io.File;

import com.evernote.note.composer.FreeLimitException;
import com.evernote.note.composer.NoteResourceEditor;
import com.evernote.note.composer.PremiumLimitException;

final class AppendResourceTask implements Runnable {
    final AppendClickListener listener;

    AppendResourceTask(AppendClickListener listener) {
        this.listener = listener;
    }

    public final void run() {
        try {
            if (this.listener.fragment.isFragmentReady()) {
                String resultUri = this.listener.fragment.resultUri.toString();
                if (resultUri.indexOf("file:/") != -1) {
                    // strip the "file://" scheme to get a local path
                    resultUri = resultUri.substring(7);
                }
                // File.length() returns 0 when the path names no existing file, so the size passed
                // to the editor is then 0.
                long length = new File(resultUri).length();
                // Set before the append; every catch below puts it back to -1.
                this.listener.fragment.pendingImagePosition = this.listener.fragment.imageLoader.getCount();
                NoteResourceEditor.appendResourceFromUri(this.listener.fragment.noteGuid, this.listener.fragment.linkedNotebookGuid, this.listener.fragment.resultUri, this.listener.fragment.sourceIsLinked, this.listener.fragment.activity, length, this.listener.fragment.activity.activeAccount.isPremium(), this.listener.fragment.activity.activeAccount);
                GalleryFragment.completeAppend(this.listener.fragment);
            }
        } catch (FreeLimitException e) {
            GalleryFragment.LOGGER.error("note size requires premium,", e);
            this.listener.fragment.pendingImagePosition = -1;
            // The two limit failures are handed over with runOnUiThread, while any other exception
            // goes through the fragment's handler.
            this.listener.fragment.activity.runOnUiThread(new AppendRefreshRunnable(this));
        } catch (PremiumLimitException e2) {
            GalleryFragment.LOGGER.error("note size would exceed max length,", e2);
            this.listener.fragment.pendingImagePosition = -1;
            this.listener.fragment.activity.runOnUiThread(new NoteSizeToastRunnable(this));
        } catch (Exception e3) {
            GalleryFragment.LOGGER.error("appendResource(),", e3);
            this.listener.fragment.pendingImagePosition = -1;
            this.listener.fragment.handler.post(new AppendFailedRunnable(this));
        }
    }
}
