/*
 * Worker-thread body of a replace. When the fragment is ready, it swaps the note's resource at
 * sourceUri for the one at resultUri through NoteResourceEditor, then calls completeReplace.
 * Failures are logged and answered through the fragment's handler with a refresh, a size toast or
 * a failure toast, depending on the exception type. Unlike the append path, this path never
 * touches pendingImagePosition.
 */
package com.evernote.ui.gallery;

import com.evernote.note.composer.FreeLimitException;
import com.evernote.note.composer.NoteResourceEditor;
import com.evernote.note.composer.PremiumLimitException;

final class ReplaceResourceTask implements Runnable {
    final ReplaceClickListener listener;

    ReplaceResourceTask(ReplaceClickListener listener) {
        this.listener = listener;
    }

    public final void run() {
        try {
            if (this.listener.fragment.isFragmentReady()) {
                // When resultUri contains no file:/ text, the editor call is skipped but
                // completeReplace still runs.
                if (this.listener.fragment.resultUri.toString().indexOf("file:/") != -1) {
                    NoteResourceEditor.replaceResourceFromUri(this.listener.fragment.noteGuid, this.listener.fragment.linkedNotebookGuid, this.listener.fragment.sourceUri, this.listener.fragment.resultUri, this.listener.fragment.sourceIsLinked, this.listener.fragment.activity, this.listener.fragment.activity.activeAccount);
                }
                GalleryFragment.completeReplace(this.listener.fragment);
            }
        } catch (FreeLimitException e) {
            GalleryFragment.LOGGER.error("note size requires premium,", e);
            this.listener.fragment.handler.post(new ReplaceRefreshRunnable(this));
        } catch (PremiumLimitException e2) {
            GalleryFragment.LOGGER.error("note size would exceed max length,", e2);
            this.listener.fragment.handler.post(new ReplaceSizeToastRunnable(this));
        } catch (Exception e3) {
            GalleryFragment.LOGGER.error("replaceResource(),", e3);
            this.listener.fragment.handler.post(new ReplaceFailedRunnable(this));
        }
    }
}
