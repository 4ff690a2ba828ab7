/*
 * Runnable that, when run, only fades out the note view activity's gallery button and hides
 * nothing else.
 */
package com.evernote.ui.tablet;

final class HidePanelsRunnable implements Runnable {
    final NoteViewActivity activity;

    HidePanelsRunnable(NoteViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.fadeOutGalleryButton();
    }
}
